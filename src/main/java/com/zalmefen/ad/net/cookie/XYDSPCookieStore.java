/*
 * Persists the ad cookie in the app's shared preferences under one key, so it survives restarts
 * and can be read across processes through multi-process mode. initialize must run before the
 * first constructor call, because the constructor reads the static context to open the file.
 */
package com.zalmefen.ad.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

public class XYDSPCookieStore implements IXYDAndroidCookieStore {
    private SharedPreferences mSharedPreferences;
	private static Context context;
	private SharedPreferences.Editor mEditor;

    private static final String AD_COOKIE = "ad_cookie";

    private OnSharedPreferenceChangeListener mSPChangedListener=new OnSharedPreferenceChangeListener(){

    	@Override
    	public void onSharedPreferenceChanged(SharedPreferences pSharedPreferences,String pKey){

    	}
    };
    public XYDSPCookieStore(){
	    // packageName + "_preferences" is the name the platform gives an app's default
	    // preferences, so the cookie sits beside the app's other settings.
	    mSharedPreferences  = context.getSharedPreferences(context.getPackageName()+"_preferences",Context.MODE_MULTI_PROCESS);
	    mEditor = mSharedPreferences.edit();
	    mSharedPreferences.registerOnSharedPreferenceChangeListener(mSPChangedListener);
    }
    public static void initialize(Context pContext){
    	context = pContext;
    }
	@Override
	public void setCookie(String cookie) {
		mEditor.putString(AD_COOKIE,cookie);
    	// commit writes synchronously, so a getCookie call right afterwards sees the new value.
    	mEditor.commit();
	}



	@Override
	public void removeAllCookie() {
		// Only the cookie is removed; the app's other keys in this preferences file stay.
		mEditor.remove(AD_COOKIE).commit();
	}

	@Override
	public void removeExpiredCookie() {
		removeAllCookie();

	}

	@Override
	public String getCookie() {
		// An absent cookie reads as an empty string, not null.
		return mSharedPreferences.getString(AD_COOKIE,"");
	}

	@Override
	public boolean hasCookies() {
		// Only the cookie counts, not the app's other keys in this preferences file.
		return mSharedPreferences.contains(AD_COOKIE);
	}

	@Override
	public void removeSessionCookie() {

		removeAllCookie();
	}

}
