/*
 * Maps format names onto enum constants, each holding a lookup name and a description that joins a
 * codec prefix with a quality label. The two lookups scan every constant, compare
 * case-insensitively and fall back to UNKNOWN. The codec helpers sort each constant into an H263,
 * H264 or H265 group.
 */
package com.youku.ups.common;

public enum StreamFormatType {
	FLV("flv", "h263_标清"),

	F3GP("3gp", "h263_标清"),

	F3GPHD("3gphd", "h264_phone_标清"),

	FLV_HD("flvhd", "h264_标清"),

	MP4("mp4hd", "h264_高清"),

	HD2("mp4hd2", "h264_超清"),

	HD3("mp4hd3", "h264_1080p"),

	MP5SD("mp5sd", "h265_标清"),

	MP5HD("mp5hd", "h265_高清"),

	MP5HD2("mp5hd2", "h265_超清"),

	MP5HD3("mp5hd3", "h265_1080p"),

	MP5HD4("mp5hd4", "h265_4k"),

	MP5HD4V3("mp5hd4v3", "h265_4k_m3u8"),

	UNKNOWN("unknown", "unknown");

	public final String name;
	public final String descript;

	private StreamFormatType(String name, String descript) {
		this.name = name;
		this.descript = descript;
	}

	/**
	 * Scans values() in declaration order and returns the first match, so "FLVHD" finds FLV_HD. A
	 * null or unmatched name gives UNKNOWN, never null, because equalsIgnoreCase(null) is false.
	 */
	public static StreamFormatType getTypeByName(String name) {
		StreamFormatType[] streamFormatTypes = StreamFormatType.values();

		for (StreamFormatType st : streamFormatTypes) {
			if (st.name.equalsIgnoreCase(name))
				return st;
		}

		return UNKNOWN;
	}

	/**
	 * Works like getTypeByName but compares descript, so a full description string such as
	 * "h264_1080p" resolves to HD3.
	 */
	public static StreamFormatType getTypeByDescript(String descript) {
		StreamFormatType[] streamFormatTypes = StreamFormatType.values();

		for (StreamFormatType st : streamFormatTypes) {
			if (st.descript.equalsIgnoreCase(descript))
				return st;
		}

		return UNKNOWN;
	}

	/**
	 * 判断视频的编码类型
	 * 
	 * @param videoformat
	 *            视频清晰度
	 */
	public static CodecType getCodecType(StreamFormatType videoformat) {
		// UNKNOWN and null fall through to UNDEFINED. These groups repeat the ones in isH263,
		// isH264 and isH265, so a new constant must be added in both places or they will disagree.
		if (videoformat == FLV || videoformat == F3GP) {
			return CodecType.H263;
		} else if (videoformat == F3GPHD || videoformat == FLV_HD || videoformat == MP4 || videoformat == HD2
		        || videoformat == HD3) {
			return CodecType.H264;
		} else if (videoformat == MP5SD || videoformat == MP5HD || videoformat == MP5HD2 || videoformat == MP5HD3
		        || videoformat == MP5HD4 || videoformat == MP5HD4V3) {
			return CodecType.H265;
		}
		return CodecType.UNDEFINED;
	}

	public static boolean isH263(StreamFormatType videoformat) {
		if (videoformat == FLV || videoformat == F3GP) {
			return true;
		}
		return false;
	}

	public static boolean isH264(StreamFormatType videoformat) {
		if (videoformat == F3GPHD || videoformat == FLV_HD || videoformat == MP4 || videoformat == HD2
		        || videoformat == HD3) {
			return true;
		}
		return false;
	}
	
	public static boolean isH265(StreamFormatType videoformat){
		if (videoformat == MP5SD || videoformat == MP5HD || videoformat == MP5HD2 || videoformat == MP5HD3
		        || videoformat == MP5HD4 || videoformat == MP5HD4V3) {
			return true;
		}
		return false;
	}
}
