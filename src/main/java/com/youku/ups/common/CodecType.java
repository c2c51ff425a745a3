/*
 * Enumerates video codec kinds; ordinals follow the declaration order, with UNDEFINED last.
 */
package com.youku.ups.common;

public enum CodecType {
	H263, H264, H265, UNDEFINED
}
