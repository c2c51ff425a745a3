/*
 * Keeps one process-wide offline ad record for a slot, loaded from disk through OfflineAdUtil. The
 * stored JSON has an "adinfo" string parsed into an AdWrapper, a "params" string holding os, avs,
 * sid and site, and an "exposed" array of URLs. initOfflineAd clears earlier state before each
 * load. The getters hand out the live map and list, not copies. release nulls those collections
 * and drops the singleton, so the next getInstance call builds a fresh holder.
 */
package com.zalmefen.ad.model;

import android.text.TextUtils;

import com.zalmefen.ad.offline.OfflineAdUtil;
import com.zalmefen.ad.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineAdHolder {
	private static final String TAG = "OfflineAdHolder";
	private int adType;
	private AdWrapper adWrapper;
	private static OfflineAdHolder mInstance = null;
	private Map<String, String> mLogParams = new HashMap<String,String>();
	private List<String> urls = new ArrayList<String>();
	
	/**构造函数*/
	private OfflineAdHolder(){
		
	}
	
    public static synchronized OfflineAdHolder getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new OfflineAdHolder();
        } 
        return mInstance;
    }
    /**
     * 初始化离线广告
     * @param adType 广告位ID
     */
    public void initOfflineAd(int adType) {
    	// Clears the previous slot's data, so a failed load leaves an empty holder rather than
    	// stale data.
    	reset();
		this.adType = adType;
		//从磁盘读取
		String adinfo = null;
		try {
			adinfo = OfflineAdUtil.getInstance().getofflineAdsInfo(adType);
		} catch (Exception e) {
			LogUtils.d(TAG, "adinfo from disk exception");
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(adinfo)) {
			LogUtils.e(TAG, "adinfo from disk == null");
		} else {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(adinfo);
				String data = jsonObject.getString("adinfo");
				LogUtils.d(TAG, "data from disk is : "+data);
				// If this parse fails, the early return skips params and URLs, so the holder stays
				// fully empty with a null wrapper.
				adWrapper = new AdWrapper(data);
			} catch (Exception e) {
				LogUtils.e(TAG, "JSON_ADINFO from disk == null");
				e.printStackTrace();
				adWrapper = null;
				return;
			}
			
			try {
				JSONObject params = null;
				// "params" is itself a JSON string nested in the record, so it needs a second
				// parse.
				String str_params = jsonObject.getString("params");
				params = new JSONObject(str_params);
				mLogParams.put("os", params.optString("os"));
				mLogParams.put("avs", params.optString("avs"));
				mLogParams.put("sid" , params.optString("sid"));
				mLogParams.put("site" , params.optString("site"));
			} catch (Exception e) {
				LogUtils.e(TAG, "JSON_PARAMS from disk == null");
				e.printStackTrace();
				// Removes any keys already put before the failure, so the map holds either all
				// four values or none.
				mLogParams.clear();
			}
			try {
				JSONArray array = jsonObject.getJSONArray("exposed");
				if(array != null && array.length() > 0) {
					for(int i = 0 ; i < array.length(); i++) {
						// Each element is turned into a string with String.valueOf, so non-string
						// entries are kept as their text form.
						urls.add(String.valueOf(array.get(i)));
					}
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "JSON_EXPOSED from disk == null");
				urls.clear();
			}
		}
	}
    
    /**
     * Rebuilds the map and list when release set them to null, so a reused instance gets working
     * collections again.
     */
    public void reset() {
    	adType = -1;
    	if(mLogParams != null) {
    		mLogParams.clear();
    	} else {
    		mLogParams = new HashMap<String, String>();
    	}
    	if(urls != null) {
    		urls.clear();
    	} else {
    		urls = new ArrayList<String>();
    	}
    	adWrapper = null;
    }
    
	
	/**获取AdWrapper*/
	public AdWrapper getAdWrapper() {
		return adWrapper;
	}
	
	/**获取上报参数*/
	public Map<String, String> getParams() {
		return mLogParams;
	}
	
	/**获取已曝光的url*/
	public List<String> getUrls() {
		return urls;
	}
	
	public void release() {
		reset();
		if(mLogParams != null) {
			mLogParams.clear();
			mLogParams = null;
		}
		if(urls != null) {
			urls.clear();
			urls = null;
		}
		// Callers that still hold this instance keep using it, but its getParams and getUrls now
		// return null.
		mInstance = null;
	}
}
