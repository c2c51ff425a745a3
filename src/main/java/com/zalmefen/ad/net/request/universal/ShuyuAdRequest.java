/*
 * Sends one ad request through the Taobao API client, built from ShuyuRequestParams, and on
 * completion classifies the JSON body, sends tracking step 2 with a step code and calls the
 * ResponseHandler. request() stores the handler and parameters, starts the task and sends tracking
 * step 1. doInBackground checks the de and youku strings, records adtype from the "p" parameter
 * and executes the request. onPostExecute hands the response to parseOttResponse. Delivered ads
 * get the request parameters attached, and pause ads also get exposure tracking. Failure callbacks
 * use code 1 for a server error structure, 2 for a result flagged unsuccessful and 3 for a missing
 * or unusable response.
 */
package com.zalmefen.ad.net.request.universal;

import android.text.TextUtils;

import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.request.YunosTvAdvertSiteUnifiedGetRequest;
import com.taobao.api.response.YunosTvAdvertSiteUnifiedGetResponse;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.http.async.AsyncTask;
import com.zalmefen.ad.model.AdInfo;
import com.zalmefen.ad.model.AdWrapper;
import com.zalmefen.ad.net.request.ResponseHandler;
import com.zalmefen.ad.net.request.universal.parameter.ShuyuRequestParams;
import com.zalmefen.ad.net.response.ResponseErrorEntry;
import com.zalmefen.ad.net.tracking.TrackingUtil;
import com.zalmefen.ad.offline.OfflineAdUtil;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：创建AsyncTask，进行数舆的广告请求
 *
 */
public class ShuyuAdRequest extends AsyncTask<Void, Integer, YunosTvAdvertSiteUnifiedGetResponse>{
	private static final String TAG = "ShuyuAdRequest";
	private ShuyuRequestParams shuyuRequestParams;
	/**
	 * Only request() sets these, and the callbacks use them, so request() must be the way the task
	 * is started.
	 */
	private ResponseHandler listener;
	/**
	 * Set in doInBackground from the "p" parameter. Step-1 tracking in request() takes the ad
	 * type from the parameters instead, because it is sent before that assignment.
	 */
	public int adtype;

	/**
	 * Both timeouts are in milliseconds and default to 30 seconds each. Change them through the
	 * setters before request(), because doInBackground reads them when it builds the client.
	 */
	public int connectTimeout = 30*1000;
	public int readTimeout = 30 * 1000;
	
	/**
	 * Attaches the parameters to each ad, registers the ads with TrackingUtil and notifies the
	 * listener. Exceptions from these calls are printed and swallowed, so pause exposure tracking
	 * still runs. Several error paths call this with null ads, and then the parameter attachment
	 * and the pause exposure are skipped.
	 */
	private void onReqSucc(ResponseHandler listener, AdWrapper ads) {
		saveReqParamInfo(shuyuRequestParams, ads);
		try {
			LogUtils.d(TAG, "on ad succ");
			TrackingUtil.putAdInfos(ads);
			listener.onSuccess(ads);
		} catch (Exception e) {
			e.printStackTrace();
		}
		exposePauseTracking(shuyuRequestParams, ads);
	}
	
	/**
	 * Exceptions thrown by the listener are caught and printed, so a failing callback does not
	 * escape the task.
	 */
	private void onReqFail(ResponseHandler listener, int code, String msg) {
		LogUtils.e(TAG, "ads request fail: code=" + code
				+ ", msg=" + msg);
		try {
			listener.onFail(code, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the raw body on when the result is successful but does not come from YOUKU; this path
	 * sends no step 2 tracking.
	 */
	private void onAdNotMatch(ResponseHandler listener, String responseBody) {
		try {
			LogUtils.d(TAG, "on ad not match");
			listener.onAdNotMatch(responseBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 进行网络请求
	 * @param parameter 请求参数的统一接口
	 */
	public void request(ShuyuRequestParams parameter, ResponseHandler listener) {
		// Both arguments are required, and a null throws before the task starts, so no tracking is
		// sent.
		if (parameter == null || listener == null) {
			throw new NullPointerException("parameter for request MUST be NOT NULL.");
		}
		
		this.listener = listener;
		this.shuyuRequestParams = parameter;
		execute();
		
		//发送步骤1
		TrackingUtil.sendStep(TrackingUtil.STEP_READY, TrackingUtil.STEP_CODE_100, parameter, null, parameter.getAdType());
	}
	
	/**
	 * @param timeout 单位毫秒
	 */
	public void setConnectTimeout(int timeout) {
		// A zero or negative value is ignored and the previous timeout is kept.
		if (timeout > 0) {
			this.connectTimeout = timeout;
		}
	}
	
	/**
	 * @param timeout 单位毫秒
	 */
	public void setReadTimeout(int timeout) {
		if (timeout > 0) {
			this.readTimeout = timeout;
		}
	}
	
	/**
	 * 保存参数信息
	 * @param p
	 * @param ads
	 */
	private void saveReqParamInfo(IParameter p, AdWrapper ads) {
		// Each non-null ad gets the request parameters so later tracking can read them; a null
		// wrapper or list leaves nothing to do.
		if (p != null && ads != null && ads.getAllAdInfo() != null) {
			for (AdInfo ai : ads.getAllAdInfo()) {
				if (ai != null) {
					ai.setUniversalParams(p);
				}
			}
		}
	}
		
	private void exposePauseTracking(IParameter p, AdWrapper ads) {
		// Only pause ads with at least one entry are exposed, with one exposeSUS call per ad using
		// its resource ID.
		if (p != null && p.getAdType() == AdType.PAUSEROLE && 
				ads != null && ads.getAllAdInfo() != null && ads.getAllAdInfo() != null
				&& ads.getAllAdInfo().size() > 0) {
			for (AdInfo adInfo:ads.getAllAdInfo()){
				//曝光
				TrackingUtil.exposeSUS(AdType.PAUSEROLE, adInfo.getResourceID(), null);
			}
		}
		
	}
	
	
	@Override
	protected YunosTvAdvertSiteUnifiedGetResponse doInBackground(Void... voids) {
		DefaultTaobaoClient client = new DefaultTaobaoClient(shuyuRequestParams.getHost(),
    		shuyuRequestParams.getAppKey(), shuyuRequestParams.getAppSecure(), "json", connectTimeout, readTimeout);
		client.setNeedEnableParser(false);
		client.setIgnoreSSLCheck(false);
		YunosTvAdvertSiteUnifiedGetRequest req = new YunosTvAdvertSiteUnifiedGetRequest();
        String de = "";
        String youku = "";
		try {
			de = shuyuRequestParams.getDE();
			youku = shuyuRequestParams.getYouKu();	
			// An empty de or youku string stops the request before any network call, and the null
			// return makes onPostExecute report step code 202 and failure code 3.
			if (TextUtils.isEmpty(de) || TextUtils.isEmpty(youku)) {
				throw new Exception("DE or Parameters are incomplete.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, "DE or Parameters are incomplete.");
			return null;
		}
		
		LogUtils.d(TAG, "server url = " + shuyuRequestParams.getHost());
		LogUtils.d(TAG, "de = " + de);
		LogUtils.d(TAG, "youku = " + youku);
		
		req.setDeQuery(de);
		req.setYoukuQuery(youku);
        // The "p" entry is read through its string form, so it must hold a number; for example, an
        // Integer 7 and the string "7" both give 7.
        adtype = Integer.valueOf(String.valueOf(shuyuRequestParams.getParamsMap().get("p")));

		try {
			return client.execute(req);
        }catch (Exception e) {
			if(null != e.getMessage()){
				LogUtils.d(TAG, "e"+e.getMessage());
			}
		}catch (Throwable tr) {      //同时接收Error
			if(null != tr.getMessage()){
				LogUtils.d(TAG, "e"+tr.getMessage());
			}
		}
        return null;
	}
	
	 @Override
	 protected void onPostExecute(YunosTvAdvertSiteUnifiedGetResponse response) {
		 super.onPostExecute(response);
         // A null response, which comes from a failed check or a thrown request, is reported as
         // step 202 and failure code 3.
         if ( response == null ) {
		    //发送步骤2
            TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_202, shuyuRequestParams, null, adtype);
            onReqFail(listener, 3, null);
            return;
         }
		parseOttResponse(response);
	 }

     private void parseOttResponse(YunosTvAdvertSiteUnifiedGetResponse response) {
         AdWrapper ads = null;
         try
         {
             // When isSuccess is false the client reported an error, and its code fields become
             // the message for failure code 1.
             if (response.isSuccess())
             {
                 String res = response.getBody();
                 LogUtils.i_long(TAG, "response body = " + res);
                 JSONObject jsonObject = new JSONObject(res);

                 // The body wraps the result in this named object; without it, the body is checked
                 // for an error_response block instead.
                 JSONObject unifiedResponse = jsonObject.optJSONObject("yunos_tv_advert_site_unified_get_response");
                 if (unifiedResponse != null)
                 {

                     // An absent result ends in the else branch below (201, code 3).
                     JSONObject resultJson = unifiedResponse.optJSONObject("result");
                     String requestId = unifiedResponse.optString("request_id");
                     if (resultJson != null)
                     {
                         boolean isSuccess = resultJson.optBoolean("success");
                         if (isSuccess)
                         {
                             LogUtils.d(TAG, "Shuyu server result success == true");

                             String from =  resultJson.optString("from");
                             if (from.equals("YOUKU"))
                             {
                                 LogUtils.d(TAG, "Shuyu server result is youku");

                                 // getString throws when model is missing, which leads to the
                                 // JSONException handler, the same as an empty model: step 202 and
                                 // onReqSucc with null.
                                 String adsJson = resultJson.getString("model");
                                 if( TextUtils.isEmpty(adsJson) ){
                                     throw new JSONException("parsing json error");
                                 }
                                 ads = new AdWrapper(adsJson);
                                 // An ad type of -1 from AdWrapper is treated as a bad "p"
                                 // parameter, which sends step 201 and calls onSuccess with null
                                 // rather than onFail.
                                 if (ads.getAdType() != -1) {
                                     // Offline ad types have their stored info updated before
                                     // tracking and delivery.
                                     if(Utils.checkIfOfflineAd(ads.getAdType())) {
                                         //如果是离线广告，则更新adInfo
                                         OfflineAdUtil.getInstance().updateAdInfo(ads, shuyuRequestParams);
                                     }
                                     //发送步骤2
                                     TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_200, shuyuRequestParams, ads, adtype);
                                     onReqSucc(listener, ads);
                                 } else {
                                     //发送步骤2
                                     TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_201, shuyuRequestParams, null, adtype);
                                     LogUtils.e(TAG, "error response, error parameter P");
                                     onReqSucc(listener, null);
                                 }

                             }
                             else
                             {
                                 onAdNotMatch(listener, res);
                             }
                         }
                         else
                         {
                             //发送步骤2
                             String msgCode = resultJson.optString("msg_code");
                             // The msg code maps to step codes through the same three sets in
                             // order; for example, a code in MSG_CODE_203 sends step 203. An empty
                             // or unmatched code sends 201, and the listener receives failure code
                             // 2 on every branch here.
                             if(!TextUtils.isEmpty(msgCode)){
                                 if (TrackingUtil.MSG_CODE_203.contains(msgCode)) {
                                     TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_203, shuyuRequestParams, null, adtype);
                                 } else if (TrackingUtil.MSG_CODE_204.contains(msgCode)) {
                                     TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_204, shuyuRequestParams, null, adtype);
                                 } else if (TrackingUtil.MSG_CODE_205.contains(msgCode)) {
                                     TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_205, shuyuRequestParams, null, adtype);
                                 } else {
                                     TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_201, shuyuRequestParams, null, adtype);
                                 }
                             }else{
                                 TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_201, shuyuRequestParams, null, adtype);
                             }

                             String msgInfo = resultJson.optString("msg_info");
                             ResponseErrorEntry.UnifiedBuilder builder = new ResponseErrorEntry.UnifiedBuilder();
                             String msg = builder.setMsgCode(msgCode)
                                     .setMsgInfo(msgInfo)
                                     .setRequestId(requestId)
                                     .build();
                             onReqFail(listener, 2, msg);
                         }
                     }
                     else
                     {
                         LogUtils.e(TAG, "Shuyu server error occurs: error json");
                         //发送步骤2
                         TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_201, shuyuRequestParams, null, adtype);
                         onReqFail(listener, 3, null);
                     }
                 }
                 else
                 {
                     // An error_response block gives failure code 1 with its fields in the
                     // message; a body with neither block gives code 3.
                     if (jsonObject.optJSONObject("error_response") != null) {
                         LogUtils.e(TAG, "error response");
                         JSONObject error = jsonObject.optJSONObject("error_response");
                         int code = error.optInt("code");
                         String msg = error.optString("msg");
                         String sub_code = error.optString("sub_code");
                         String sub_msg = error.optString("sub_msg");
                         String request_id = error.optString("request_id");
                         ResponseErrorEntry.ErrorBuilder builder = new ResponseErrorEntry.ErrorBuilder();
                         String errormsg = builder.setCode(String.valueOf(code))
                                .setSubCode(sub_code)
                                .setMsg(msg)
                                .setSubMsg(sub_msg)
                                .setRequestId(request_id)
                                .build();

                         //发送步骤2
                         TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_201, shuyuRequestParams, null, adtype);
                         onReqFail(listener, 1, errormsg);
                     } else {
                         LogUtils.e(TAG, "other error");
                         //发送步骤2
                         TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_201, shuyuRequestParams, null, adtype);
                         onReqFail(listener, 3, null);
                     }
                 }
             }
             else
             {
                 LogUtils.e(TAG, "error occur");

                 // Here the error fields come from the client response object rather than the
                 // body, and no request id is included.
                 String errorcode = response.getErrorCode();
                 String subcode = response.getSubCode();
                 String submsg = response.getSubMsg();
                 String msg = response.getMsg();
                 ResponseErrorEntry.ErrorBuilder builder = new ResponseErrorEntry.ErrorBuilder();
                 String errormsg = builder.setCode(String.valueOf(errorcode))
                        .setSubCode(subcode)
                        .setMsg(msg)
                        .setSubMsg(submsg)
                        .build();
                 //发送步骤2
                 TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_201, shuyuRequestParams, null, adtype);
                 onReqFail(listener, 1, errormsg);
             }
         }
         catch (JSONException e)
         {
             //发送步骤2
             TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_202, shuyuRequestParams, null, adtype);
             // Parse errors and other exceptions send step 202 but deliver a null success instead
             // of a failure, so listeners must handle onSuccess(null).
             onReqSucc(listener, null);
         }catch (Exception e){
             //发送步骤2
             TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESULT, TrackingUtil.STEP_CODE_202, shuyuRequestParams, null, adtype);
             onReqSucc(listener, null);
         }
     }

}
