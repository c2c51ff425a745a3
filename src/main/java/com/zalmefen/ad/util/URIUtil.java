/*
 * Parses, rebuilds and inspects URL strings by plain splitting and by java.net URI and URL
 * parsing. getAllQueryParameters yields an ordered key-value map, which addParameters merges with
 * new pairs before rewriting the query; addParameter wraps that for one pair. The protocol checks
 * share one prefix test, which getBaseURL uses to decide whether to strip the query. isValidURL
 * relies on getFixedString succeeding.
 */
package com.zalmefen.ad.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class URIUtil {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Map<String, String> getAllQueryParameters(String URL) {
		// Insertion order keeps parameters in URL order for addParameters.
		Map<String, String> queryParameters = new LinkedHashMap<String, String>();

		if (!TextUtils.isEmpty(URL) && URL.indexOf('?') != -1
				&& !URL.endsWith("?")) {
			// Uses only the text between the first and second '?' and keeps any fragment, so
			// 'a?x=1#f' maps x to '1#f'.
			String queryString = URL.split("[?]")[1];
			String splits[] = queryString.split("[&]");
			for (String str : splits) {
				if (!TextUtils.isEmpty(str)) {
					// 'a=b=c' gives value 'b', and 'k' or 'k=' gives ''. A segment made only of
					// '=' splits to nothing and is skipped. A repeated key keeps its first
					// position with the last value.
					String keyvalues[] = str.split("[=]");
					if (keyvalues.length >= 1) {
						queryParameters.put(keyvalues[0], keyvalues.length > 1 ? keyvalues[1] : "");
					}
				}
			}
		}
		return queryParameters;
	}
	
	public static String getBaseURL(String URL) {
		String baseURL = URL;
		// Other protocols and null come back unchanged.
		if (isHttpProtocol(URL) || isHttpsProtocol(URL)) {
			baseURL = URL.split("\\?")[0];
		}
		return baseURL;
	}
	
	public static String addParameter(String URL, String name, String value, Boolean overrideIfExisted) {
		String newURL = URL;
		
		if (URL!=null && name!=null) {
			// A null URL or name returns the URL unchanged.
			Map<String, String> newParameterMap = new HashMap<String, String>();
			newParameterMap.put(name, value);
			newURL = addParameters(URL, newParameterMap, overrideIfExisted);
		}
		
		return newURL;
	}

	/**
	 * url encode.
	 *
	 * @param url the value to be encoded.
	 * @return a newly encoded String.
	 */
	public static String encodeUrl(String url) {
		String encodeResult = url;

		if (url == null || url.length() == 0) {
			encodeResult = "";
		} else {
			try {
				// Form encoding escapes ':' and '/' too and turns spaces into '+'.
				encodeResult = URLEncoder.encode(url, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				encodeResult = "";
			} catch (NullPointerException ex1) {
				encodeResult = "";
			}
		}
		return encodeResult;
	}
	
	public static String addParameters(String URL, Map<String, String> newParameterMap, Boolean overrideIfExisted) {
		String newURL = URL;
		
		// overrideIfExisted is unboxed, so it must be non-null. The result always contains '?'
		// even when no parameters remain. The query is rebuilt whole and a fragment stays last.
		if (URL!=null && newParameterMap!=null) {
			String fragment = URL.indexOf('#') == -1 ? "" : URL.substring(URL.indexOf('#'));
			URL = URL.substring(0, URL.length() - fragment.length());
			StringBuilder newURLBuilder = new StringBuilder();
			newURL = URL.split("[?]")[0];
			newURLBuilder.append(newURL).append("?");
			
			Map<String, String> parameterKeyValues = getAllQueryParameters(URL);
			if (overrideIfExisted) {
				parameterKeyValues.putAll(newParameterMap);
			} else {
				Set<String> newKeys = newParameterMap.keySet();
				for (String newKey : newKeys) {
					if (!parameterKeyValues.containsKey(newKey)) {
						parameterKeyValues.put(newKey, newParameterMap.get(newKey));
					}
				}
			}
			
			Set<String> keys = parameterKeyValues.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String k = iterator.next();
				// Null keys are skipped.
				if (k != null) {
					newURLBuilder.append(k).append("=")
							.append(parameterKeyValues.get(k));
					if (iterator.hasNext()) {
						newURLBuilder.append("&");
					}
				}
			}
			newURL = newURLBuilder.append(fragment).toString();
		}
		
		
		return newURL;
	}
	
	public static Boolean isHttpProtocol(String URL) {
		return isXProtocol(URL, "http:");
	}
	
	public static Boolean isHttpsProtocol(String URL) {
		return isXProtocol(URL, "https:");
	}

	public static Boolean isFileProtocol(String URL) {
		return isXProtocol(URL, "file:");
	}
	
	public static Boolean isXProtocol(String URL, String xProtocol) {
		return URL!=null
				&& URL.trim().toLowerCase(Locale.getDefault()).indexOf(xProtocol) == 0;
	}

	public static String getFileName(String fileUrl) {
		String fileName = "";
		try {
			URI uri = new URI(fileUrl);
			String path = uri.getPath();
			int startIndex = path.lastIndexOf('/');
			fileName = path.substring(startIndex + 1, path.length());
		} catch (URISyntaxException tmp) {
		}
		return fileName;
	}
	
	/**
	 * 修复请求URL中的空格和容易引起解析URL的特殊字符
	 */
	public static String getFixedString(String url) {
		if (url == null)
			return null;
		
		String fixedUrl = null;
		try {
			URL tmpUrl = new URL(url);
			URI tmpUri = new URI(tmpUrl.getProtocol(), tmpUrl.getAuthority(), tmpUrl.getPath(), tmpUrl.getQuery(), tmpUrl.getRef());
			fixedUrl = tmpUri.toString();
		} catch (MalformedURLException e) {
		} catch (URISyntaxException e) {
		}
		
		return fixedUrl;
	}
	
	/**
	 * 判断URL是否有效
	 */
	public static Boolean isValidURL(String url) {
		return URIUtil.getFixedString(url) != null;
	}
	
	/**
	 * 获取url的文件后缀（小写），不包括参数部分
	 */
	public static String getUrlSuffix(String url) {
		String urlSuffix = "";
		// The literal text 'null' counts as no URL; otherwise the last '/'-separated segment is
		// taken.
		if (url != null && !url.isEmpty() && !url.equals("null")) {
			urlSuffix = url.substring(url.lastIndexOf("/")+1);
			if (urlSuffix.indexOf("?")!=-1) {
				urlSuffix = urlSuffix.split("\\?")[0];
				// Takes the text after the first dot of the last segment, so "a.tar.gz" gives
				// "tar" and "b.MP4?x=1" gives "mp4"; a segment without a dot gives "".
				urlSuffix = urlSuffix.contains(".") ? urlSuffix.split("\\.", -1)[1].toLowerCase() : "";
			} else {
				urlSuffix = urlSuffix.contains(".") ? urlSuffix.split("\\.", -1)[1].toLowerCase() : "";
			}
		}
		return urlSuffix;
	}
}
