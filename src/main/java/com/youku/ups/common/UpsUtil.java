/*
 * Small static helpers shared by the request code: a blank test, a lookup of the local IP address,
 * a stream-to-string reader, and two appenders that build "name=value&" query strings. The
 * appenders rely on isBlank to decide what gets written.
 */
package com.youku.ups.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class UpsUtil {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Returns true for null, for length zero, or when every char passes Character.isWhitespace; "
	 * \t" is blank, while " a" is not.
	 */
	public static boolean isBlank(CharSequence cs) {
		int strLen;
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first non-loopback address of the requested family, in interface enumeration
	 * order. Any exception, or no match, yields "" instead of null.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						// The text is upper-cased before the zone is cut, so "fe80::1%wlan0"
						// becomes "FE80::1".
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = addr instanceof Inet4Address;
						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		} // exceptions are ignored
		return "";
	}

	/**
	 * Decodes with the platform default charset. A read error stops the loop and returns whatever
	 * lines were read so far.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets the platform separator, so "\r\n" input is normalized and any
				// non-empty result ends with a separator.
				sb.append(line).append(LINE_SEPARATOR);
			}
		} catch (Exception e) {

		} finally {
			try {
				// Closes the caller's stream on every path, so the caller must not read it
				// afterwards.
				is.close();
			} catch (Exception e1) {
			}
		}
		return sb.toString();
	}

	/**
	 * Appends "name=value&" with the value URL-encoded as UTF-8, so "a b" becomes "vid=a+b&". A
	 * blank name appends nothing, and a blank value leaves "name=&". The last parameter keeps a
	 * trailing '&'.
	 */
	public static void addParam(StringBuilder builder, String name, String value)
	        throws UnsupportedEncodingException {
		if (!isBlank(name)) {
			builder.append(name);
			builder.append("=");
			//防止为空加参，出现属性没有值
			if (!isBlank(value)){
				builder.append(URLEncoder.encode(value, "utf-8"));
			}
			builder.append("&");
		}
	}

	/**
	 * Same layout as addParam but writes the value raw, so the caller must pass text that is
	 * already URL-safe.
	 */
	public static void addParamWithOutUrlEncode(StringBuilder builder, String name, String value) {
		if (!isBlank(name)) {
			builder.append(name);
			builder.append("=");
			//防止为空加参
			if (!isBlank(value)){
				builder.append(value);
			}
			builder.append("&");
		}
	}
}
