/*
 * Decodes one extended player info message into typed fields that callers read through getters.
 * The message arrives either as an Android Parcel or as a tagged text string. Each constructor
 * runs one parser once. parseParcel reads ints, longs and byte-array strings in a fixed order
 * after a message type and a sub-code. parseString walks the text one token at a time through
 * readStringToInt, readStringToLong and readNextString, which share the cursor mSavedString. Both
 * parsers branch on a type code in the 300 range, then on a sub-code in the 400 range, and fields
 * outside the matched branch keep their defaults.
 */
package com.youku.aliplayercore.media.extend;

import android.os.Handler;
import android.os.Parcel;

import com.youku.aliplayercore.utils.ApcLog;
import com.youku.aliplayercore.utils.ApcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 播放器扩展信息，有定义的 msgID 上报
 *
 * */

public final class InfoExtend {

    private static final String TAG = "Ap_Core_InfoExtend";
    /*
     * 扩展信息 Message ID。
     * 注意：分配 ID 的时候对应的底层需要一致
     */
    private static final int FIRST_TYPE_CODE = 300;
    /**
     * Both ranges are inclusive; isValidKey accepts a key only inside 300..399 or 400..499, so 399
     * passes and 500 fails.
     */
    private static final int LAST_TYPE_CODE = 399;
    private static final int FIRST_MSG_CODE = 400;
    private static final int LAST_MSG_CODE = 499;

    /**
     * Type codes 301 to 307 and 309; the first value read from a message is compared against these
     * to pick the switch branch.
     */
    public static final int TYPE_MSG_STATISTICS_NETWORK = FIRST_TYPE_CODE + 1;
    public static final int TYPE_MSG_STATISTICS_PREPARED = FIRST_TYPE_CODE + 2;
    public static final int TYPE_MSG_STATISTICS_STOPED = FIRST_TYPE_CODE + 3;
    public static final int TYPE_MSG_DATASOURCE_STATE = FIRST_TYPE_CODE + 4;
    public static final int TYPE_MSG_VIDEO_BITRATE = FIRST_TYPE_CODE + 5;
    public static final int TYPE_MSG_FIRST_FRAME_TIME = FIRST_TYPE_CODE + 6;
    public static final int TYPE_MSG_AVSYNC_DETECT = FIRST_TYPE_CODE + 7;
    public static final int TYPE_MSG_TRACE = FIRST_TYPE_CODE + 9;

    /**
     * Sub-code 409, only recognised under TYPE_MSG_STATISTICS_STOPED, where its string payload is
     * logged and not stored.
     */
    private static final int MEDIA_INFO_EXTEND_STOPED_INFO = FIRST_MSG_CODE + 9;

    /**
     * Set only for type 301 with sub-code 411 (MEDIA_INFO_EXTEND_NETWORK_RESPONSE); stays 0 for
     * every other message.
     */
    private int mNetServerStatus;


    /** 缓冲速率
     * */
    public static final int MEDIA_INFO_EXTEND_BUFFERING_RATE = FIRST_MSG_CODE + 1;
    /**
     * Filled together with mProgressPercent from sub-code 402 under type 304: the long is read
     * first, then the int, and both parsers keep that order.
     */
    private long mCurDownLoadSpeed;
    private int mProgressPercent;

    /** 当前下载速度（long）和缓冲进度（int）
     * */
    public static final int MEDIA_INFO_EXTEND_BUFFERING_SPEED = FIRST_MSG_CODE + 2;

    /** 获取当前卡段预估时间
     * */
    private static final int MEDIA_INFO_EXTEND_ESTIMATE_BUFFERING_TIME = FIRST_MSG_CODE + 3;

    /** 获取当前可播放时间
     * */
    private static final int MEDIA_INFO_EXTEND_ESTIMATE_PLAY_TIME = FIRST_MSG_CODE + 4;



    public static final int MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT = FIRST_MSG_CODE + 5;

    /** 获取当前解码器信息；参数：编码格式信息
     * */
    public static final int MEDIA_INFO_EXTEND_CODEC_INFO = FIRST_MSG_CODE + 6;
    /**
     * Decoded string for sub-code 406; null when the payload bytes are absent or empty.
     */
    private String codecInfo;

    /** 网络断开
     * */
    public static final int MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT = FIRST_MSG_CODE + 7;

    /** 网络重新连接
     * */
    public static final int MEDIA_INFO_EXTEND_NEWWORK_RECONNECT = FIRST_MSG_CODE + 8;

    /** 获取当前视频码率
     * */
    public static final int MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE = FIRST_MSG_CODE + 10;
    /**
     * Filled by type 305 with sub-code 410, read as a long.
     */
    private long mCurVideoBitRate;


    /** 网络服务端状态
     * */
    public static final int MEDIA_INFO_EXTEND_NETWORK_RESPONSE = FIRST_MSG_CODE + 11;

    /** 数据源异常，主错误码和子错误码
     * */
    public static final int MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL = FIRST_MSG_CODE + 12;
    /**
     * Main and sub error codes for sub-code 412, read in that order as two ints.
     */
    private int mAbnormalMainCode;
    private int mAbnormalSubCode;

    /** 音频轨道信息
     * */
    public static final int MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO = FIRST_MSG_CODE + 13;
    /**
     * The parsers set both the Info and InfoAll strings to the same decoded text; the three codec
     * flags below are derived from it and only ever switched to true during parsing.
     */
    private String mAudioTrackInfo;
    private String mAudioTrackInfoAll;
    private boolean isDolbyAudio;
    private boolean isDolbyPlusAudio;
    private boolean isDtsAudio;

    /** ts 片段信息：首包时间、大小、码率等
     * */
    public static final int MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO = FIRST_MSG_CODE + 14;
    /**
     * Segment fields for sub-code 414 when tsInfoType is 0, read in declaration order from
     * tsSegmentNumber through tsLength, then tsIp; tsDownBw is instead filled by the tsInfoType 1
     * branch.
     */
    private int tsSegmentNumber;
    private long tsFirstSendTime;
    private long tsFirstBackTime;
    private long tsLastBackTime;
    private long tsBitRate;
    private long tsDuration;
    private long tsLength;
    private String tsIp;
    private long tsDownBw;



    /**
     * 视频轨道信息
     */
    public static final int MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO = FIRST_MSG_CODE + 15;
    /**
     * mVideoCodecInfo is narrowed to the bare codec name when the third comma field starts with
     * "codec:"; mVideoCodecInfoAll always keeps the full decoded string.
     */
    private String mVideoCodecInfo;
    private String mVideoCodecInfoAll;

    /**
     * 音画同步检测信息
     */
    public static final int MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO = FIRST_MSG_CODE + 16;
    private String avSyncMsg;


    public static final int MEDIA_INFO_EXTEND_PLAY_LIST_INFO = FIRST_MSG_CODE + 17;
    private int mPlayNumber;

    public static final int MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO = FIRST_MSG_CODE + 18;
    private int mChangeDataSourceResult;
    private int mChangeDataSourceTag;


    private String unSupportFormatName;
    /**
     * Entries are read through containsKey and getObject, which both require the key to pass
     * isValidKey first.
     */
    private final HashMap<Integer, Object> mKeyObjectMap = new HashMap<Integer, Object>();

    /**
     * Replaced wholesale by readVideoBitRateList; stays null until that method runs.
     */
    private List<String> mBitRateList = null; // 解析后的码率列表

    // 分段网络错误码
    private int tsDownErrorCode = 0;
    /**
     * Defaults of -1 and an empty IP string mark that no segment error info (tsInfoType 1) has
     * been parsed.
     */
    private int tsDownIndex = -1;
    private int tsDownReTryCount = 0;
    private String tsDownCdnIp = "";
    private String traceId;
    private int tsInfoType;
    private int tsDnsErrorCode;


    /**
     * Unconsumed remainder of the text message; each read* call cuts one token off its front, and
     * the last token sets it to null.
     */
    private String mSavedString = null;
    private Handler mHandler;


    /**
     * Rewinds the parcel and reads an int type code, then an int sub-code, then the payload for
     * that pair. An empty parcel leaves every field at its default. Unknown type or sub-code
     * values are logged or skipped without reading further.
     */
    private boolean parseParcel(Parcel reply)
    {
        // The writer may leave the position at the end of the data; rewinding to 0 makes the first
        // readInt return the type code.
        reply.setDataPosition(0);

        if (reply.dataAvail() != 0) {
            int msgType = reply.readInt();
            switch (msgType) {
                /* 网络状态包
                 * */
                case TYPE_MSG_STATISTICS_NETWORK:
                {
                    ApcLog.i(TAG, "type is :TYPE_MSG_STATISTICS_NETWORK " + msgType);
                    // The sub-code must be read even when it does not match, because the payload
                    // that follows depends on it.
                    int subCode = reply.readInt();
                    if (MEDIA_INFO_EXTEND_NETWORK_RESPONSE == subCode) {
                        mNetServerStatus = reply.readInt();
                    }
                }
                break;
                /* 准备阶段信息
                 * */
                case TYPE_MSG_STATISTICS_PREPARED:
                {
                    ApcLog.i(TAG, "type is :TYPE_MSG_STATISTICS_PREPARED " + msgType);
                    int subCode = reply.readInt();
                    ApcLog.i(TAG, "msg is :" + subCode);
                    if (MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == subCode) {
                        unSupportFormatName = parseStringFromParcel(reply);
                    } else if (MEDIA_INFO_EXTEND_CODEC_INFO == subCode) {
                        codecInfo = parseStringFromParcel(reply);
                    } else if (MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == subCode) {
                        // parse audio track info
                        mAudioTrackInfo = parseStringFromParcel(reply);
                        mAudioTrackInfoAll = mAudioTrackInfo;
                        ApcLog.i(TAG, "AudioTrack info:" + mAudioTrackInfo);
                        if (mAudioTrackInfo != null) {
                            // The part after the first "audio track" is searched. For example "...
                            // audio track codec:eac3 ..." gives splitInfo[1] " codec:eac3 ...",
                            // which misses "codec:ac3" and "codec:dts" and so sets the Dolby Plus
                            // flag. When a text holds several codec names, ac3 is checked first
                            // and wins.
                            String splitInfo[] = mAudioTrackInfo.split("audio track");
                            ApcLog.i(TAG, "splitInfo[1]: " + (splitInfo.length > 1 ? splitInfo[1] : null));
                            if (splitInfo.length > 1) {
                                if (splitInfo[1].indexOf("codec:ac3") != -1) {
                                    ApcLog.i(TAG, "AudioTrack info contain ac3");
                                    setDolby(true);
                                } else if (splitInfo[1].indexOf("codec:dts") != -1) {
                                    if (mHandler != null) {}
                                    setDts(true);
                                } else if (splitInfo[1].indexOf("codec:eac3") != -1) {
                                    setDolbyPlus(true);
                                }
                            }
                        }
                    } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == subCode) {
                        mVideoCodecInfo = parseStringFromParcel(reply);
                        mVideoCodecInfoAll = mVideoCodecInfo;
                        ApcLog.i(TAG, "Video codec info :" + mVideoCodecInfo);

                        // The catch also covers a null mVideoCodecInfo, since split on null throws
                        // and leaves the codec fields unchanged.
                        try {
                            String splitInfo[] = mVideoCodecInfo.split(",");
                            if (splitInfo != null && splitInfo.length >= 3) {
                                // Example: "w:1280,h:720,codec:h264" splits into three parts; the
                                // third is "codec:h264", and stripping its first 6 chars and
                                // trimming gives "h264". A leading space as in ", codec:h264"
                                // fails startsWith, so the full string is kept.
                                String tempInfo = splitInfo[2];
                                if (tempInfo != null && tempInfo.startsWith("codec:")) {
                                    tempInfo = tempInfo.substring(6, tempInfo.length());
                                    tempInfo = tempInfo.trim();
                                    ApcLog.i(TAG, "After Parsed codec information : " + tempInfo);
                                    setVideoCodecInfo(tempInfo);
                                }
                            }
                        } catch (Exception e) {
                            ApcLog.e(TAG, "Parse codec info error");
                        }
                    }
                }
                break;
                case TYPE_MSG_STATISTICS_STOPED:
                {
                    ApcLog.i(TAG, "type is :TYPE_MSG_STATISTICS_STOPED " + msgType);
                    int subCode = reply.readInt();
                    if (MEDIA_INFO_EXTEND_STOPED_INFO == subCode) {
                        // The stop-info string is consumed from the parcel only so it can be
                        // logged.
                        ApcLog.i(TAG, "MEDIA_INFO_EXTEND_STOPED_INFO" + parseStringFromParcel(reply));
                    }
                }
                break;
                case TYPE_MSG_DATASOURCE_STATE:
                {
                    int subCode = reply.readInt();
                    if (MEDIA_INFO_EXTEND_BUFFERING_SPEED == subCode) {
                        mCurDownLoadSpeed = reply.readLong();
                        mProgressPercent = reply.readInt();
                    } else if (MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == subCode) {
                        ApcLog.i(TAG, "type is :TYPE_MSG_DATASOURCE_STATE :" + subCode);
                        mAbnormalMainCode = reply.readInt();
                        mAbnormalSubCode = reply.readInt();
                    } else if (MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == subCode) {
                        // 0 selects normal download info, 1 segment error info, 2 HTTP DNS error
                        // info; any other value sets only tsInfoType.
                        tsInfoType = reply.readInt();
                        if (tsInfoType == 0) {
                            ApcLog.i(TAG, "Ts segment info, normal download info");
                            tsSegmentNumber = reply.readInt();
                            tsFirstSendTime = reply.readLong();
                            tsFirstBackTime = reply.readLong();
                            tsLastBackTime = reply.readLong();
                            tsBitRate = reply.readLong();
                            tsDuration = reply.readLong();
                            tsLength = reply.readLong();
                            tsIp = parseStringFromParcel(reply);
                        } else if (tsInfoType == 1) {
                            ApcLog.i(TAG, "Ts segment info, error info");
                            tsDownErrorCode = reply.readInt();
                            tsDownIndex = reply.readInt();
                            tsDownReTryCount = reply.readInt();
                            // The CDN address arrives as a single int and is converted to text by
                            // ApcUtils.intToIp.
                            tsDownCdnIp = ApcUtils.intToIp(reply.readInt());
                            tsDownBw = reply.readLong();
                        } else if (tsInfoType == 2) {
                            ApcLog.i(TAG, "Ts segment info, http dns error info");
                            tsDnsErrorCode = reply.readInt();
                        }

                    } else if (MEDIA_INFO_EXTEND_PLAY_LIST_INFO == subCode) {
                        mPlayNumber = reply.readInt();
                        ApcLog.d(TAG, "mPlayNumber:" + mPlayNumber);
                    } else if (MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == subCode) {
                        mChangeDataSourceResult = reply.readInt();
                        mChangeDataSourceTag = reply.readInt();
                        ApcLog.d(TAG, "ChgSourceProc: result:" + mChangeDataSourceResult + " ,tag:" + mChangeDataSourceTag);
                    }
                }
                break;
                case TYPE_MSG_VIDEO_BITRATE:
                {
                    ApcLog.i(TAG, "type is :TYPE_MSG_VIDEO_BITRATE " + msgType);
                    int subCode = reply.readInt();
                    if (MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == subCode) {
                        mCurVideoBitRate = reply.readLong();
                        ApcLog.i(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
                    }
                }break;
                case TYPE_MSG_AVSYNC_DETECT:
                {
                    ApcLog.i(TAG, "type is :TYPE_MSG_AVSYNC_DETECT " + msgType);
                    int subCode = reply.readInt();
                    if (MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == subCode) {
                        avSyncMsg = parseStringFromParcel(reply);
                    }
                }
                break;
                default:
                    ApcLog.w(TAG, "no handle message type, ignore it " + msgType);
                    break;
            }
        }
        return true;
    }

    /**
     * Consumes one token shaped "tag$value" from the front of receiveStr and returns it as an int
     * when the token contains the int tag "1$". Example: "1$301;1$411;1$200" returns 301 and
     * leaves "1$411;1$200" in mSavedString. A later call on the final token "1$200", which has no
     * ';', returns 200 and sets mSavedString to null. Empty input returns 0; a bad number or a
     * missing tag returns 0 and still consumes the token.
     */
    private int readStringToInt(String receiveStr) {
        // eg:
        // 1$2;2$323;3$111(;);4$21$2$3;
        String tempStr;
        int ret = 0;
        if(receiveStr.isEmpty()){
            return 0;
        }
        if(receiveStr.indexOf(";") < 0){
            // The last one.
            if(receiveStr.contains("1" + "$")){
                try{
                    ret = Integer.parseInt(receiveStr.substring(receiveStr.indexOf("$")+1));
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
            }
            mSavedString = null;
            return ret;
        } else {
            tempStr = receiveStr.substring(0, receiveStr.indexOf(";"));
            // Advancing the shared cursor before checking the tag means a token of the wrong kind
            // is still skipped, keeping later reads aligned.
            mSavedString = receiveStr.substring(receiveStr.indexOf(";") + 1);
            if(tempStr.contains("1" + "$")){
                try{
                    ret = Integer.parseInt(tempStr.substring(tempStr.indexOf("$")+1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return ret;
            } else {
                ApcLog.e(TAG, "readStringToInt : should not be here !");
            }
        }
        return 0;
    }

    /**
     * Same token walk as readStringToInt but expects the long tag "2$" and parses with
     * Long.parseLong; empty input, a bad number or a missing tag all give 0.
     */
    private long readStringToLong(String receiveStr) {
        // eg:
        // 1$2;2$323;3$111(;);4$21$2$3;
        String tempStr;
        long ret = 0;
        if(receiveStr.isEmpty()){
            return 0;
        }
        if(receiveStr.indexOf(";") < 0){
            // The last one.
            if(receiveStr.contains("2" + "$")){
                try{
                    ret = Long.parseLong(receiveStr.substring(receiveStr.indexOf("$")+1));
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
            }
            mSavedString = null;
            return ret;
        } else {
            tempStr = receiveStr.substring(0, receiveStr.indexOf(";"));
            mSavedString = receiveStr.substring(receiveStr.indexOf(";") + 1);
            if(tempStr.contains("2" + "$")){
                try{
                    ret = Long.parseLong(tempStr.substring(tempStr.indexOf("$")+1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return ret;
            } else {
                ApcLog.e(TAG, "readStringToLong : should not be here !");
            }
        }
        return 0;
    }

    /**
     * Same token walk but expects the string tag "3$" and returns the raw text after the first
     * '$'. A value containing the marker "n*u*l*l" becomes null, and empty input also returns
     * null. Because ';' ends a token, a string value holding ';' is cut there and the rest becomes
     * the next token.
     */
    private String readNextString(String receiveStr) {
        // eg:
        // 1$2;2$323;3$111(;);4$21$2$3;
        String tempStr;
        String nextStr = null;
        if(receiveStr.isEmpty()){
            return null;
        }
        if(receiveStr.indexOf(";") < 0){
            // The last one.
            if(receiveStr.contains("3" + "$")){
                try{
                    nextStr = receiveStr.substring(receiveStr.indexOf("$")+1);
                    if(nextStr.contains("n*u*l*l")){
                        nextStr =  null;
                    }
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
            }
            mSavedString = null;
            return nextStr;
        } else {
            tempStr = receiveStr.substring(0, receiveStr.indexOf(";"));
            mSavedString = receiveStr.substring(receiveStr.indexOf(";") + 1);
            if(tempStr.contains("3" + "$")){
                nextStr = tempStr.substring(tempStr.indexOf("$")+1);
                if(nextStr.contains("n*u*l*l")){
                    nextStr = null;
                }
                return nextStr;
            } else {
                ApcLog.e(TAG, "readNextString : should not be here !");
            }
        }
        return null;
    }

    /**
     * Text counterpart of parseParcel. It reads the type token, then the sub-code token, then
     * payload tokens in the same order the parcel branches use. Every read goes through the shared
     * mSavedString cursor, so each extra or missing read shifts all later values. An empty string
     * leaves all fields at their defaults, while a null string throws NullPointerException from
     * isEmpty.
     */
    private boolean parseString(String receiveStr) {
        if (receiveStr.isEmpty()) {
            return true;
        }

        // Seeds the cursor; each read* call below both reads from and shortens mSavedString.
        mSavedString = receiveStr;

        int msgType = readStringToInt(mSavedString);
        ApcLog.d(TAG, "onInfoExtent type: " + msgType);
        switch (msgType) {
            /* 网络状态包
             * */
            case TYPE_MSG_STATISTICS_NETWORK:
            {
                ApcLog.i(TAG, "type is :TYPE_MSG_STATISTICS_NETWORK " + msgType);
                int subCode = readStringToInt(mSavedString);
                if (MEDIA_INFO_EXTEND_NETWORK_RESPONSE == subCode) {
                    mNetServerStatus = readStringToInt(mSavedString);
                }

            }
            break;
            /* 准备阶段信息
             * */
            case TYPE_MSG_STATISTICS_PREPARED:
            {
                ApcLog.i(TAG, "type is :TYPE_MSG_STATISTICS_PREPARED " + msgType);
                ApcLog.i(TAG, "saved : " + mSavedString);
                int subCode = readStringToInt(mSavedString);
                ApcLog.i(TAG, "msg is :" + subCode);
                if (MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == subCode) {
                    unSupportFormatName = readNextString(mSavedString);
                } else if (MEDIA_INFO_EXTEND_CODEC_INFO == subCode) {
                    codecInfo = readNextString(mSavedString);
                } else if (MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == subCode) {
                    // The text form carries one extra int token before the audio track string;
                    // reading and discarding it keeps readNextString on the string token.
                    readStringToInt(mSavedString);
                    // parse audio track info
                    mAudioTrackInfo= readNextString(mSavedString);
                    mAudioTrackInfoAll = mAudioTrackInfo;
                    ApcLog.i(TAG, "AudioTrack info:" + mAudioTrackInfo);
                    if (mAudioTrackInfo != null) {
                        String splitInfo[] = mAudioTrackInfo.split("audio track");
                        ApcLog.i(TAG, "splitInfo[1]: " + (splitInfo.length > 1 ? splitInfo[1] : null));
                        if (splitInfo.length > 1) {
                            if (splitInfo[1].indexOf("codec:ac3") != -1) {
                                ApcLog.i(TAG, "AudioTrack info contain ac3");
                                setDolby(true);
                            } else if (splitInfo[1].indexOf("codec:dts") != -1) {
                                if (mHandler != null) {}
                                setDts(true);
                            } else if (splitInfo[1].indexOf("codec:eac3") != -1) {
                                setDolbyPlus(true);
                            }
                        }
                    }
                } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == subCode) {
                    // One extra int token precedes the video codec string in the text form and is
                    // skipped here for the same alignment reason.
                    readStringToInt(mSavedString);
                    mVideoCodecInfo = readNextString(mSavedString);
                    mVideoCodecInfoAll = mVideoCodecInfo;
                    ApcLog.i(TAG, "Video codec info :" + mVideoCodecInfo);

                    try {
                        String splitInfo[] = mVideoCodecInfo.split(",");
                        if (splitInfo != null && splitInfo.length >= 3) {
                            String tempInfo = splitInfo[2];
                            if (tempInfo != null && tempInfo.startsWith("codec:")) {
                                tempInfo = tempInfo.substring(6, tempInfo.length());
                                tempInfo = tempInfo.trim();
                                ApcLog.i(TAG, "After Parsed codec information : " + tempInfo);
                                setVideoCodecInfo(tempInfo);
                            }
                        }
                    } catch (Exception e) {
                        ApcLog.e(TAG, "Parse codec info error");
                    }
                }
            }
            break;
            case TYPE_MSG_DATASOURCE_STATE:
            {
                int subCode = readStringToInt(mSavedString);
                ApcLog.d(TAG, "onInfoExtent stateMsg: " + subCode);
                if (MEDIA_INFO_EXTEND_BUFFERING_SPEED == subCode) {
                    // Order matters: the speed token is read as a long and the percent as an int,
                    // matching the producer's field order.
                    mCurDownLoadSpeed = readStringToLong(mSavedString);
                    mProgressPercent = readStringToInt(mSavedString);
                    ApcLog.i(TAG, "onInfoExtent mProgressPercent:" + mProgressPercent);
                } else if (MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == subCode) {
                    ApcLog.i(TAG, "type is :TYPE_MSG_DATASOURCE_STATE :" + subCode);
                    mAbnormalMainCode = readStringToInt(mSavedString);
                    mAbnormalSubCode = readStringToInt(mSavedString);
                } else if (MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == subCode) {
                    tsInfoType = readStringToInt(mSavedString);
                    if (tsInfoType == 0) {
                        ApcLog.i(TAG, "Ts segment info, normal download info");
                        tsSegmentNumber = readStringToInt(mSavedString);
                        tsFirstSendTime = readStringToLong(mSavedString);
                        tsFirstBackTime = readStringToLong(mSavedString);
                        tsLastBackTime = readStringToLong(mSavedString);
                        tsBitRate = readStringToLong(mSavedString);
                        tsDuration = readStringToLong(mSavedString);
                        tsLength = readStringToLong(mSavedString);
                        // The text form has one more long token between tsLength and the IP
                        // string; it is read and discarded so tsIp lands on the string token.
                        readStringToLong(mSavedString);
                        tsIp = readNextString(mSavedString);
                    } else if (tsInfoType == 1) {
                        ApcLog.i(TAG, "Ts segment info, error info");
                        tsDownErrorCode = readStringToInt(mSavedString);
                        tsDownIndex = readStringToInt(mSavedString);
                        tsDownReTryCount = readStringToInt(mSavedString);
                        // The CDN address comes as an int token and is turned into text by
                        // ApcUtils.intToIp, as in the parcel path.
                        tsDownCdnIp = ApcUtils.intToIp(readStringToInt(mSavedString));
                        tsDownBw = readStringToLong(mSavedString);
                    } else if (tsInfoType == 2) {
                        ApcLog.i(TAG, "Ts segment info, http dns error info");
                        tsDnsErrorCode = readStringToInt(mSavedString);
                    }

                } else if (MEDIA_INFO_EXTEND_PLAY_LIST_INFO == subCode) {
                    mPlayNumber = readStringToInt(mSavedString);
                    ApcLog.d(TAG, "mPlayNumber:" + mPlayNumber);
                } else if (MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == subCode) {
                    mChangeDataSourceResult = readStringToInt(mSavedString);
                    mChangeDataSourceTag = readStringToInt(mSavedString);
                    ApcLog.d(TAG, "ChgSourceProc: result:" + mChangeDataSourceResult + " ,tag:" + mChangeDataSourceTag);
                }
            }
            break;
            case TYPE_MSG_VIDEO_BITRATE:
            {
                ApcLog.i(TAG, "type is :TYPE_MSG_VIDEO_BITRATE " + msgType);
                int subCode = readStringToInt(mSavedString);
                if (MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == subCode) {
                    mCurVideoBitRate = readStringToLong(mSavedString);
                    ApcLog.i(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
                }
            }break;
            case TYPE_MSG_AVSYNC_DETECT:
            {
                ApcLog.i(TAG, "type is :TYPE_MSG_AVSYNC_DETECT " + msgType);
                int subCode = readStringToInt(mSavedString);
                if (MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == subCode) {
                    avSyncMsg = readNextString(mSavedString);
                }
            }
            break;
            default:
                ApcLog.w(TAG, "no handle message type, ignore it " + msgType);
                break;
        }
        return true;
    }

    /**
     * Example: 305 and 411 pass, while 299, 400-minus-one gaps such as 350 pass only as type
     * codes, and 500 fails.
     */
    private boolean isValidKey(int key) {
        return (key >= FIRST_TYPE_CODE && key <= LAST_TYPE_CODE)
                || (key >= FIRST_MSG_CODE && key <= LAST_MSG_CODE);
    }

    private boolean containsKey(int key) {
        return isValidKey(key) && mKeyObjectMap.containsKey(key);
    }

    /**
     * Throws IllegalArgumentException for a key outside the two code ranges or one not present in
     * the map, so callers get a value only for stored keys.
     */
    private Object getObject(int key) {
        if (!containsKey(key)) {
            throw new IllegalArgumentException("Invalid key: " + key);
        }

        return mKeyObjectMap.get(key);
    }

    /**
     * Parcel layout is one ignored int, then a count, then that many strings; a count of 0 yields
     * an empty list rather than null.
     */
    private void readVideoBitRateList(Parcel reply) {
        reply.readInt(); // skipped leading int
        int count = reply.readInt();
        mBitRateList = new ArrayList<String>();
        for (int i = 0; i < count; ++i) {
            mBitRateList.add(reply.readString());
        }
    }

    /**
     * Reads a length-prefixed byte array and decodes it with the platform default charset; a null
     * or zero-length array is logged and yields null.
     */
    private String parseStringFromParcel(Parcel reply) {
        final byte []text = reply.createByteArray();
        String tempText = null;
        if (text == null || text.length == 0) {
            ApcLog.e(TAG, "text length is 0");
        } else {
            tempText = new String(text);
            ApcLog.i(TAG,"Parse String from parcel string ="+tempText);
        }

        return tempText;
    }

    public InfoExtend() {
    }

    /**
     * Parses a tagged text message immediately; on the failure path the key map is cleared before
     * IllegalArgumentException is thrown.
     */
    public InfoExtend(String resultStr, Handler handler) {

        mHandler = handler;
        if (!parseString(resultStr)) {
            mKeyObjectMap.clear();
            throw new IllegalArgumentException("parseString() fails");
        }

    }


    /**
     * Parses a parcel immediately from its start; on the failure path the key map is cleared and
     * IllegalArgumentException is thrown.
     */
    public InfoExtend(Parcel reply, Handler handler) {

        mHandler = handler;
        if (!parseParcel(reply)) {
            mKeyObjectMap.clear();
            throw new IllegalArgumentException("parseParcel() fails");
        }

    }

    /**
     * Download speed from sub-code 402; 0 when the message carried something else.
     */
    public long getCurrentDownRatio() {
        return mCurDownLoadSpeed;
    }

    public void setCurrentDownRatio(long ratio) {
        mCurDownLoadSpeed = ratio;
    }

    /**
     * Buffering progress read right after the download speed in the same message.
     */
    public int getProgressPrecent() {
        return mProgressPercent;
    }

    public void setProgressPrecent(int percent) {
        mProgressPercent = percent;
    }

    public String getCodecInfo() {
        return codecInfo;
    }

    public String getUnSupportFormatName(){
        return unSupportFormatName;
    }

    /**
     * Current video bitrate from type 305; 0 for other messages.
     */
    public long getCurrentVideoBitRate(){ return mCurVideoBitRate;}

    public int getNetServerStatus(){ return mNetServerStatus;}

    /**
     * True only when the audio track text after "audio track" contained "codec:ac3".
     */
    public boolean isDolbyAudio() {
        return isDolbyAudio;
    }

    /**
     * True only when "codec:eac3" matched and neither ac3 nor dts did.
     */
    public boolean isDolbyPlusAudio() {
        return isDolbyPlusAudio;
    }

    public void setDolbyPlus(boolean flag) {
        isDolbyPlusAudio = flag;
    }

    private void setDolby(boolean flag) {
        isDolbyAudio = flag;
    }

    /**
     * True only when "codec:dts" matched and "codec:ac3" did not.
     */
    public boolean isDtsAudio() {
        return isDtsAudio;
    }

    private void setDts(boolean flag) {
        isDtsAudio = flag;
    }

    public int getTsSegmentNumber() {
        return tsSegmentNumber;
    }

    public long getTsFirstSendTime() {
        return tsFirstSendTime;
    }

    public long getTsFirstBackTime() {
        return tsFirstBackTime;
    }

    public long getTsLastBackTime() {
        return tsLastBackTime;
    }

    public long getTsBitRate() {
        return tsBitRate;
    }

    public int getAbnormalMainCode() {
        return mAbnormalMainCode;
    }

    public int getAbnormalSubCode() {
        return mAbnormalSubCode;
    }

    /**
     * 0, 1 or 2 pick which group of segment getters holds parsed data; the other groups keep their
     * defaults.
     */
    public int getTsDownInfoType() {
        return tsInfoType;
    }

    public int getTsDownErrorCode() {
        return tsDownErrorCode;
    }

    /**
     * -1 unless a segment error message (tsInfoType 1) was parsed.
     */
    public int getTsDownErrorIndex() {
        return tsDownIndex;
    }

    public int getTsDownReTryCount() {
        return tsDownReTryCount;
    }

    /**
     * Empty string unless a segment error message supplied an address.
     */
    public String getTsDownCdnIp() {
        return tsDownCdnIp;
    }

    public long getTsDownErrorBW() {
        return tsDownBw;
    }

    public int getTsDownDnsCode() {
        return tsDnsErrorCode;
    }

    public long getTsDuration() {
        return tsDuration;
    }

    public long getTsLength() {
        return tsLength;
    }

    public String getTsIp() {
        return tsIp;
    }

    public String getTraceId() { return traceId; }


    /**
     * Bare codec name such as "h264" when the third comma field matched "codec:", otherwise the
     * full track string, or null if none was parsed.
     */
    public String getVideoCodecInfo() {
        return mVideoCodecInfo;
    }

    public String getVideoCodecInfoAll() {
        return mVideoCodecInfoAll;
    }

    /**
     * Same text as getAudioCodecInfoAll, since neither parser narrows the audio string.
     */
    public String getAudioCodecInfo() {
        return mAudioTrackInfo;
    }

    public String getAudioCodecInfoAll() {
        return mAudioTrackInfoAll;
    }

    /**
     * Public so callers can override the narrowed codec name; mVideoCodecInfoAll is not touched.
     */
    public void setVideoCodecInfo(String info) {
        mVideoCodecInfo = info;
    }

    public String getAvSyncMsg() {
        return avSyncMsg;
    }

    /**
     * Playlist number from sub-code 417 under type 304; 0 otherwise.
     */
    public int getPlayNumber() {
        return mPlayNumber;
    }

    public void setPlayNumber(int playNumber) {
        mPlayNumber = playNumber;
    }

    /**
     * Result int from sub-code 418, read before the tag int in both parsers.
     */
    public int getChangeDataSourceResult()
    {
        return mChangeDataSourceResult;
    }

    public void setChangeDataSourceResult(int changeDataSourceResult) {
        this.mChangeDataSourceResult = changeDataSourceResult;
    }

    public int getChangeDataSourceTag()
    {
        return mChangeDataSourceTag;
    }

    public void setChangeDataSourceTag(int changeDataSourceTag) {
        this.mChangeDataSourceTag = changeDataSourceTag;
    }
}
