/*
 * Stores one offline ad per ad type as a JSON file under a base directory and reads it back.
 * Callers take the shared instance from getInstance and must first set the directory with
 * setBaseDirPath or setDir, since every read and write starts from it. updateAdInfo maps the ad
 * type to a fixed file name, builds an object from the ad's data JSON, a JSON string of four
 * request parameters and an exposed array, and overwrites that file. getofflineAdsInfo reads the
 * file back. Writes and the file reader are synchronized on the instance, so a read does not
 * interleave with a write.
 */
package com.zalmefen.ad.offline;

import android.text.TextUtils;

import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.model.AdWrapper;
import com.zalmefen.ad.model.AdWrapperProxy;
import com.zalmefen.ad.net.request.universal.parameter.ShuyuRequestParams;
import com.zalmefen.ad.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线广告工具类
 * 
 */
public class OfflineAdUtil {

	private static final String TAG = "OfflineAdUtil";
	/**
	 * release() clears this, and the next getInstance() builds a fresh instance whose base path is
	 * empty again.
	 */
	private static OfflineAdUtil mInstance;

	public final static String postfix=".json";

	/**
	 * These names start with the separator because getPath appends them straight to mBaseDirPath,
	 * which is kept without a trailing one; e.g. base /data/ad gives /data/ad/device_start.json.
	 */
	public static final String DEVICE_START = "/device_start";
	public static final String DEVICE_CLOSE = "/device_close";
	/** 猜你喜欢 */
	public static final String RECOMMEND = "/recommend";


	/** 广告 */
	public static final String JSON_ADINFO = "adinfo";
	/** 请求参数 */
	public static final String JSON_PARAMS = "params";
	/** 曝光广告 */
	public static final String JSON_EXPOSED = "exposed";

	/**
	 * Empty means unset: updateAdInfo then throws and getofflineAdsInfo returns null.
	 */
	private String mBaseDirPath = "";

	private OfflineAdUtil() {
	}

	public static synchronized OfflineAdUtil getInstance() {
		if (mInstance == null)
			mInstance = new OfflineAdUtil();
		return mInstance;
	}

	/**
	 * @param path
	 *            根目录,不存在则创建文件夹，创建失败则只记录日志；末尾的路径分隔符会被去掉
	 */
	public void setBaseDirPath(String path) {
		// A null or empty path is only logged, and any path set earlier stays in effect.
		if (TextUtils.isEmpty(path)) {
			LogUtils.e(TAG, "The input path is null");
		} else {
			File dir = new File(path);
			// An existing directory is accepted without calling mkdir; mkdir creates only the last
			// path element, and if it fails mBaseDirPath is left unchanged.
			if (!dir.exists() && !dir.mkdir()) {
				LogUtils.e(TAG, "Permission denied for writing on disk");
			} else {
				// Drop one trailing separator so getPath does not produce a double one; e.g.
				// "/data/ad/" becomes "/data/ad".
				if (path.charAt(path.length() - 1) == File.separatorChar) {
					path = path.substring(0, path.length() - 1);
				}
				LogUtils.e(TAG, "offline utils path == " + path);
				this.mBaseDirPath = path;
			}
		}
	}

	public void setDir(File dir) {
		// Unlike setBaseDirPath, a bad directory here throws the unchecked
		// InvalidParameterException instead of only logging.
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			throw new InvalidParameterException(
					"The input directory is invalidate");
		}
		this.mBaseDirPath = dir.getAbsolutePath();
	}

	/**
	 * 更新广告信息
	 * 
	 * @param preAd
	 *            广告对象
	 * @param params
	 *            广告请求构造参数
	 * @throws IOException
	 */
	public synchronized void updateAdInfo(AdWrapper preAd,
			ShuyuRequestParams params) throws IOException {
		// The base path and the ad type are checked before the file is created, so no file is
		// touched for a call that cannot name one.
		if (TextUtils.isEmpty(mBaseDirPath)) {
			throw new IOException("Did not input the base dir path for SDK");
		}
		AdWrapperProxy proxy = new AdWrapperProxy(preAd);
		int adType = preAd.getAdType();
		// An ad type of -1 is treated as a failed parse: the wrapper's data JSON is logged and the
		// update is refused.
		if (adType == -1) {
			LogUtils.d(TAG, proxy.getDataJson());
			throw new IOException("Json parsing error");
		}
		String adPath = getPath(adType);
		File adFile = new File(adPath);
		if (!adFile.exists() && !adFile.createNewFile()) {
			throw new IOException("Cannot create files on disk");
		}

		// The parameters end up as a JSON string nested under "params", not as a nested object.
		String parameter = getAdParamsWithRequest(params);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_ADINFO, proxy.getDataJson());
			if (TextUtils.isEmpty(parameter)) {
				parameter = "";
			}
			jsonObject.put(JSON_PARAMS, parameter);
			// This overload always writes an empty exposed list.
			jsonObject.put(JSON_EXPOSED, new JSONArray());
		} catch (JSONException e) {
			throw new IOException("json operation error");
		}
		String res = jsonObject.toString();
		// append=false, so the file is overwritten and holds one JSON object; a false return
		// becomes an IOException.
		if (!writeString2File(adFile, res, false)) {
			throw new IOException("error occurs while writing Offline AD to file");
		}
		LogUtils.d(TAG, "AdWrapper update succ");
	}

	/**
	 * 更新广告信息
	 * 
	 * @param preAd
	 *            广告对象
	 * @param params
	 *            广告请求构造参数
	 * @throws IOException
	 */
	@Deprecated
	public synchronized void updateAdInfo(AdWrapper preAd,
			Map<String, String> params, List<String> exposedList)
			throws IOException {
		// Same flow as the other overload, except the parameters come from a plain map and the
		// caller supplies the exposed list.
		if (TextUtils.isEmpty(mBaseDirPath)) {
			throw new IOException("Did not input the base dir path for SDK");
		}
		AdWrapperProxy proxy = new AdWrapperProxy(preAd);
		int adType = preAd.getAdType();
		if (adType == -1) {
			LogUtils.d(TAG, proxy.getDataJson());
			throw new IOException("Json parsing error");
		}
		String adPath = getPath(adType);
		File adFile = new File(adPath);
		if (!adFile.exists() && !adFile.createNewFile()) {
			throw new IOException("Cannot create files on disk");
		}

		// A null or empty list is stored as an empty array, as OfflineAdHolder reads it.
		JSONArray exposed = null;
		if (exposedList != null && exposedList.size() > 0) {
			exposed = new JSONArray();
			for (String res : exposedList) {
				exposed.put(res);
			}
		}
		// A null map yields "" here because getAdParamsWithMap swallows every exception, so
		// "params" is stored as an empty string.
		String parameter = getAdParamsWithMap(params);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_ADINFO, proxy.getDataJson());
			if (TextUtils.isEmpty(parameter)) {
				parameter = "";
			}
			jsonObject.put(JSON_PARAMS, parameter);
			jsonObject.put(JSON_EXPOSED, exposed == null ? new JSONArray() : exposed);
		} catch (JSONException e) {
			throw new IOException("json operation error");
		}
		String res = jsonObject.toString();
		if (!writeString2File(adFile, res, false)) {
			throw new IOException("error occurs while writing Offline AD to file");
		}
		LogUtils.d(TAG, "AdWrapper update succ");
	}

	/**
	 * 获取请求参数，编码 json串
	 * 
	 * @param params
	 * @return
	 */
	private String getAdParamsWithRequest(ShuyuRequestParams params) {
		// Copies only os, avs, sid and site from the request's parameter map; Android's
		// JSONObject.put drops a key whose value is null, so a map with only os and site gives an
		// object with just those two keys.
		String result = "";

		JSONObject paramsJson;
		try {
			paramsJson = new JSONObject();
			paramsJson.put("os", params.getParamsMap().get("os"));
			paramsJson.put("avs", params.getParamsMap().get("avs"));
			paramsJson.put("sid", params.getParamsMap().get("sid"));
			paramsJson.put("site", params.getParamsMap().get("site"));
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}

		result = paramsJson.toString();

		return result;
	}

	/**
	 * 获取请求参数，编码 json串
	 * 
	 * @param params
	 * @return
	 */
	private String getAdParamsWithMap(Map<String, String> params) {
		// Same four keys as getAdParamsWithRequest, but any exception, including one from a null
		// map, is swallowed and "" returned.
		String result = "";
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("os", params.get("os"));
			paramsJson.put("avs", params.get("avs"));
			paramsJson.put("sid", params.get("sid"));
			paramsJson.put("site", params.get("site"));

			result = paramsJson.toString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取广告信息
	 * 
	 * @param adType
	 *            广告类型
	 * @return
	 * @throws IOException
	 */
	public String getofflineAdsInfo(int adType) throws IOException {
		// Returns null when no base path is set or the type's file does not exist; an unsupported
		// type throws from getPath.
		String res = null;
		if (!TextUtils.isEmpty(mBaseDirPath)) {
			String path = getPath(adType);
			if (!TextUtils.isEmpty(path)) {
				File jsonFile = new File(path);
				if (jsonFile.exists()) {
					// The result is the file's lines joined without line breaks, or "" if reading
					// fails.
					res = readFile2String(jsonFile, true);
				}
			}
		}
		return res;
	}

	/**
	 * 根据广告类型获取文件存储路径
	 * 
	 * @param adType
	 *            广告类型
	 * @return 对应于广告类型的文件存储路径
	 * @throws IOException
	 */
	private String getPath(int adType) throws IOException {
		String path;
		// Only DEVICE_START, DEVICE_CLOSE and RECOMMEND have files; e.g. RECOMMEND with base
		// /data/ad gives /data/ad/recommend.json.
		switch (adType) {
		case AdType.DEVICE_START:
			path = mBaseDirPath + DEVICE_START + postfix;
			break;
		case AdType.DEVICE_CLOSE:
			path = mBaseDirPath + DEVICE_CLOSE + postfix;
			break;
		case AdType.RECOMMEND:
			path = mBaseDirPath + RECOMMEND + postfix;
			break;
		default:
			throw new IOException(
					"The input ad type is invalid, please check again.");
		}
		LogUtils.d(TAG, "path == " + path);
		return path;
	}

	/**
	 * 读取文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 整个文件的读取内容
	 */
	private synchronized String readFile2String(File filePath,
			Boolean createIfNotExist) {
		// Lines are appended without separators, which keeps the single-line JSON written by
		// writeString2File intact.
		StringBuilder buffer = new StringBuilder("");
		try {
			if (filePath.isFile() && filePath.exists()) { // 判断文件是否存在
				InputStreamReader inputStreamReader = new InputStreamReader(
						new FileInputStream(filePath));
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				for (String lineTxt = null; (lineTxt = bufferedReader.readLine()) != null;) {
					buffer.append(lineTxt);
				}
				inputStreamReader.close();
			} else if (createIfNotExist) {
				filePath.createNewFile();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	/**
	 * 将字符数据写入指定文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param string
	 *            需要写入的字符串
	 * @param append
	 *            写入方式。 true：追加模式 /false：覆盖模式
	 * @return
	 */
	private synchronized Boolean writeString2File(File filePath, String string,
			Boolean append) {
		// Any exception while opening, writing or closing is logged and reported as false instead
		// of being thrown.
		Boolean success = true;
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(filePath, append);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					outputStream);
			BufferedWriter bufferedWriter = new BufferedWriter(
					outputStreamWriter);
			bufferedWriter.write(string);
			// Closing the BufferedWriter flushes the text and closes the writer and stream beneath
			// it.
			bufferedWriter.close();
			outputStreamWriter.close();
			outputStream.close();
		} catch (Exception e) {
			success = false;
			LogUtils.e(TAG, e.getMessage());
			try {
				if (outputStream != null) outputStream.close();
			} catch (IOException closeError) {
			}
		}
		return success;
	}

	/**
	 * 释放对象，将instance置空
	 */
	public void release() {
		// Only the static reference is dropped; an instance still held elsewhere keeps working
		// with its base path.
		mInstance = null;
	}

}
