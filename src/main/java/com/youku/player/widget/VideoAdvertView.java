/*
 * Builds a translucent horizontal strip of ad labels over the video: a close/skip label, optional
 * detail and VIP labels, and a countdown label. init creates the TextViews, adds them to the
 * strip, hides it and preloads the close icon. Callers then drive the labels with showAdCloseText,
 * showAdCountDownText and the two visibility setters. These share getDisplayTimeFromSeconds for
 * time text and lazily loaded icon drawables cached in public fields. close and uninit clear label
 * text and drop cached state; after uninit the close and countdown references are null, so the
 * methods that check for null do nothing.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.player.LG;

public class VideoAdvertView extends LinearLayout {

	/**
	 * The LESS_120 formats take the total seconds when there are 120 or fewer, the MORE_120
	 * formats take minutes and seconds below an hour, and the HOUR formats apply from 3600
	 * seconds. The close formats have no trailing unit because showAdCloseText joins them with
	 * caller text.
	 */
	public static final String AD_CLOSE_TIME_FORMAT_LESS_120 = "%02d";
	public static final String AD_CLOSE_TIME_FORMAT_MORE_120 = "%02d分%02d";
	public static final String AD_CLOSE_TIME_FORMAT_MORE_HOUR = "%d时%02d分%02d";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_LESS_120 = "%02d秒";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_MORE_120 = "%02d分%02d秒";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_HOUR = "%d时%02d分%02d秒";
	
	/**
	 * Values for the closeAdState argument of showAdCloseText; any other value leaves the label
	 * with empty text but still makes it visible.
	 */
	public static final int CLOSE_AD_STATE_SMALL = 0;
	public static final int CLOSE_AD_STATE_COUNTING = 1;
	public static final int CLOSE_AD_STATE_END = 2;
	
	private static final String TAG = "VideoAdvertView";
	/**
	 * Asset file names passed to AdvertUI.getBitmapFromAssets by the three lazy drawable getters
	 * below.
	 */
	private static String AD_CLOSE_NAME = "youku_player_sdk_ad_close.png";
	private static String AD_SEE_DETAIL_NAME = "youku_player_sdk_ad_detail.png";
	private static String AD_VIP_NAME = "youku_player_sdk_ad_vip.png";
	
	private static String AD_SMALL_TIPS_TEXT = "全屏可关闭广告";
	private static String AD_NORMALL_TIPS_TEXT = "广告";
	
    private static String AD_SMALL_TIPS_VIP_TEXT = "会员免广告";
    /**
     * Each BACKUP string is its main string with extra leading characters; the setters show the
     * backup instead whenever the icon bound they compute comes back 0.
     */
    private static String AD_NORMAL_TIPS_VIP_TEXT = "键会员免广告";
    private static String AD_NORMAL_TIPS_VIP_TEXT_BACKUP = "右键会员免广告";
    private static String AD_SEE_DETAIL = "键查看详情";
    private static String AD_SEE_DETAIL_BACKUP = "OK键查看详情";
    
	/**
	 * Each child gets its own WRAP_CONTENT params, built in every constructor before init runs,
	 * because init passes them to addView.
	 */
	private LinearLayout.LayoutParams mAdvertCloseLP;
	private LinearLayout.LayoutParams mAdvertCountDownLP;
	private LinearLayout.LayoutParams mAdvertDetailLP;
	private LinearLayout.LayoutParams mAdvertVIPLP;
	
	private TextView skipCloseTextView;
	private TextView skipCountDownTextView;
	private TextView advertDetailTextView, advertVipTextView;
	private Context context;
	
	/**
	 * Icon cache, null until the matching getter first loads it; close and uninit set fields back
	 * to null so the next getter call reloads from assets.
	 */
	public Drawable closeAdvertDrawable, advertDetailDrawable, advertVipDrawable;
	
	/**
	 * All three constructors do the same thing: they create the four layout params and then call
	 * init.
	 */
	public VideoAdvertView(Context context) {
		super(context);

		mAdvertCloseLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAdvertCountDownLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAdvertDetailLP  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    mAdvertVIPLP  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    
		init(context);
	}

	public VideoAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mAdvertCloseLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAdvertCountDownLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAdvertDetailLP  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    mAdvertVIPLP  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    
		init(context);
	}

	public VideoAdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mAdvertCloseLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAdvertCountDownLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAdvertDetailLP  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    mAdvertVIPLP  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    
		init(context);
		
	}

	/**
	 * Builds the four labels with matching orange or white styling and single-line text, then adds
	 * them left to right: close, then detail and VIP (only if the switch is on), then countdown.
	 */
	public void init(Context context) {
		this.context = context;
		// The alpha byte 0xb2 is 178 of 255, so the black backing is about 70 percent opaque.
		setBackgroundColor(0xb2000000);
		setOrientation(LinearLayout.HORIZONTAL);
		
		skipCloseTextView = new TextView(context);
		skipCloseTextView.setLayoutParams(AdvertUI.getViewLayoutParams(skipCloseTextView));
		skipCloseTextView.setTextColor(0xffff5417);
		skipCloseTextView.setPadding(15, 8, 8, 8);
		skipCloseTextView.setTextSize(15);
		skipCloseTextView.setSingleLine();
		skipCloseTextView.setTag(null);

		advertDetailTextView = new TextView(context);
		advertDetailTextView.setLayoutParams(AdvertUI.getViewLayoutParams(advertDetailTextView));
		advertDetailTextView.setTextColor(0xffff5417);
		advertDetailTextView.setPadding(15, 8, 8, 8);
		advertDetailTextView.setTextSize(15);
		advertDetailTextView.setSingleLine();
		advertDetailTextView.setTag(null);
		advertDetailTextView.setVisibility(View.GONE);
		
		advertVipTextView = new TextView(context);
		advertVipTextView.setLayoutParams(AdvertUI.getViewLayoutParams(advertVipTextView));
		advertVipTextView.setTextColor(0xffff5417);
		advertVipTextView.setPadding(15, 8, 8, 8);
		advertVipTextView.setTextSize(15);
		advertVipTextView.setSingleLine();
		advertVipTextView.setTag(null);
		advertVipTextView.setVisibility(View.GONE);
		
		skipCountDownTextView = new TextView(context);
		skipCountDownTextView.setLayoutParams(AdvertUI.getViewLayoutParams(skipCountDownTextView));
		skipCountDownTextView.setTextColor(0xffffffff);
		skipCountDownTextView.setPadding(15, 8, 15, 8);
		skipCountDownTextView.setTextSize(15);
		skipCountDownTextView.setSingleLine();
		skipCountDownTextView.setTag(null);
		
		addView(skipCloseTextView, mAdvertCloseLP);
		
		// The switch is read once here and again by both visibility setters, so when it is off
		// those setters never touch the unattached detail and VIP views.
		if(AdvertUI.getAdvertDetailVipSwitch()){
			addView(advertDetailTextView, mAdvertDetailLP);
			addView(advertVipTextView, mAdvertVIPLP);
		}
		
		addView(skipCountDownTextView, mAdvertCountDownLP);
		// No method here ever makes the strip itself visible; the show methods change only child
		// visibility, so the caller must show this view.
		setVisibility(View.GONE);
		// Loads the close icon early through getContext(), not the context field, so it still
		// works after close or uninit clears that field.
		getAdCloseBitmap();
	}
	
	/**
	 * Null-safe, since uninit may already have dropped the references.
	 */
	private void resetTextView(TextView tv) {
		if (tv != null) {
			tv.setTag(null);
			tv.setText("");
		}
	}
	
	/**
	 * Only the countdown and close references are nulled; the detail and VIP views stay, so their
	 * setters still run after uninit.
	 */
	public void uninit() {
		LG.d(TAG, "uninit");
		try {
			resetTextView(skipCountDownTextView);
			skipCountDownTextView = null;

			resetTextView(skipCloseTextView);
			skipCloseTextView = null;
			
			closeAdvertDrawable = null;
			advertDetailDrawable = null;
			advertVipDrawable = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike uninit, keeps both views usable and drops only the close icon; detail and VIP icons
	 * stay cached.
	 */
	public void close() {
		LG.d(TAG, "close");
		try {
			resetTextView(skipCountDownTextView);
			resetTextView(skipCloseTextView);
			
			closeAdvertDrawable = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideAdCloseText() {
		if(skipCloseTextView != null && skipCloseTextView.getVisibility() != View.GONE)
			skipCloseTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the close label only for true-view ads and otherwise hides it. SMALL shows fixed tip
	 * text with no icon, COUNTING shows the remaining time merged with text, and END shows text
	 * after the close icon.
	 */
	public void showAdCloseText(int closeAdState, int second, String text) {
		LG.d(TAG, "showAdCloseText closeAdState : " + closeAdState + " ,second : " + second + " ,text : " + text);
		if (skipCloseTextView == null) {
			LG.d(TAG, "showAdCloseText skipCloseTextView is null.");
			return;
		}

		String showText = "";
		if (AdvertManager.isTrueViewAdvert()) {
			if (closeAdState == CLOSE_AD_STATE_SMALL) {
				showText = AD_SMALL_TIPS_TEXT;
				AdvertUI.setTextViewWidthWithText(skipCloseTextView, showText);
				skipCloseTextView.setCompoundDrawables(null, null, null, null);
				LG.d(TAG, "showAdCloseText CLOSE_AD_STATE_SMALL showText " + showText);
			} else if (closeAdState == CLOSE_AD_STATE_COUNTING) {
				int checkSecond = adCountDownCheck(skipCloseTextView, second);
				String showSecond = getDisplayTimeFromSeconds(checkSecond, false);

				// A "|" in text marks where the time goes: second 5 with "skip in |" gives "skip
				// in 05". Without a marker the time is prefixed, so "s" gives "05s" and null gives
				// "05".
				if (!TextUtils.isEmpty(text) && text.contains("|")) {
					showText = text.replace("|", showSecond);
				} else {
					showText = showSecond + (text == null ? "" : text);
				}
				AdvertUI.setTextViewWidthWithText(skipCloseTextView, showText);
				skipCloseTextView.setCompoundDrawables(null, null, null, null);
				LG.d(TAG, "showAdCloseText CLOSE_AD_STATE_COUNTING showText : "
						+ showText);
			} else if (closeAdState == CLOSE_AD_STATE_END) {
				// The label width is set to icon bound plus drawable padding plus measured text
				// length, so with 30, 5 and 60 it becomes 95; the icon sits left of the text, 5
				// pixels away.
				showText = text;
				int drawableBound = AdvertUI.setTextViewDrawableBound(skipCloseTextView, getAdCloseBitmap());
				int drawablePadding = AdvertUI.getTextViewDrawablePadding(skipCloseTextView);
				int textLength = AdvertUI.setTextViewWidthWithText(skipCloseTextView, text);
				AdvertUI.setTextViewWidthWithLength(skipCloseTextView, drawableBound + drawablePadding + textLength);
				skipCloseTextView.setCompoundDrawablePadding(5);
				skipCloseTextView.setCompoundDrawables(getAdCloseBitmap(), null, null, null);
				LG.d(TAG, "showAdCloseText CLOSE_AD_STATE_END showText : "
						+ showText + " ,drawableBound : " + drawableBound
						+ " ,drawablePadding : " + drawablePadding
						+ " ,textLength: " + textLength);
			}
			skipCloseTextView.setText(showText);
			skipCloseTextView.setVisibility(View.VISIBLE);
		} else {
			ViewUtils.setViewVisibility(skipCloseTextView, View.GONE);
		}
	}
	
	/**
	 * Does nothing unless the switch is on. VISIBLE recomputes the icon, width and label before
	 * showing; any other value only changes visibility.
	 */
	public void setAdvertDetailVisibility(int visibility){
		if(AdvertUI.getAdvertDetailVipSwitch()){
			if(visibility == View.VISIBLE){
				int drawableBound = AdvertUI.setTextViewDrawableBound(advertDetailTextView, getAdvertDetailBitmap());
				int drawablePadding = AdvertUI.getTextViewDrawablePadding(advertDetailTextView);
				int textLength = AdvertUI.setTextViewWidthWithText(advertDetailTextView, drawableBound == 0 ? AD_SEE_DETAIL_BACKUP : AD_SEE_DETAIL);
				AdvertUI.setTextViewWidthWithLength(advertDetailTextView, drawableBound + drawablePadding + textLength);				
				
				ViewUtils.setCompoundDrawablePadding(advertDetailTextView, 5);
				ViewUtils.setCompoundDrawables(advertDetailTextView, getAdvertDetailBitmap(), null, null, null);
				ViewUtils.setViewText(advertDetailTextView, drawableBound == 0 ? AD_SEE_DETAIL_BACKUP : AD_SEE_DETAIL);
			}
			
			ViewUtils.setViewVisibility(advertDetailTextView, visibility);
		}
	}
	
	/**
	 * A small ad gets text only and no icon. A normal ad gets the VIP icon, with its width
	 * computed the same way as the detail label, and the backup text if the icon bound is 0.
	 */
	public void setAdvertVipVisibility(boolean isSmallAdvert, int visibility){
		if(AdvertUI.getAdvertDetailVipSwitch()){
			if(visibility == View.VISIBLE){
				String vipTips = isSmallAdvert ? AD_SMALL_TIPS_VIP_TEXT : AD_NORMAL_TIPS_VIP_TEXT;
				if (isSmallAdvert) {
					AdvertUI.setTextViewWidthWithText(advertVipTextView, vipTips);
					ViewUtils.setCompoundDrawables(advertVipTextView, null, null, null, null);
					ViewUtils.setViewText(advertVipTextView, vipTips);
				}else {
					int drawableBound = AdvertUI.setTextViewDrawableBound(advertVipTextView, getAdvertVipBitmap());
					int drawablePadding = AdvertUI.getTextViewDrawablePadding(advertVipTextView);
					int textLength = AdvertUI.setTextViewWidthWithText(advertVipTextView, drawableBound == 0 ? AD_NORMAL_TIPS_VIP_TEXT_BACKUP : vipTips);
					AdvertUI.setTextViewWidthWithLength(advertVipTextView, drawableBound + drawablePadding + textLength);
					
					ViewUtils.setCompoundDrawablePadding(advertVipTextView, 5);
					ViewUtils.setCompoundDrawables(advertVipTextView, getAdvertVipBitmap(), null, null, null);
					ViewUtils.setViewText(advertVipTextView, drawableBound == 0 ? AD_NORMAL_TIPS_VIP_TEXT_BACKUP : vipTips);
				}
				ViewUtils.setViewVisibility(advertVipTextView, visibility);
			}else{
				ViewUtils.setViewVisibility(advertVipTextView, visibility);
			}
		}
	}
	
	/**
	 * Uses the countdown formats that carry a unit. For non-true-view ads the plain ad label is
	 * prefixed, so 90 seconds reads as that label followed by "90" and the seconds unit.
	 */
	public void showAdCountDownText(int second) {
		if (skipCountDownTextView != null) {
			int checkSecond = adCountDownCheck(skipCountDownTextView, second);
			String showSecond = getDisplayTimeFromSeconds(checkSecond, true);
			if (!AdvertManager.isTrueViewAdvert()) {
				showSecond = AD_NORMALL_TIPS_TEXT + showSecond;
			}
			AdvertUI.setTextViewWidthWithText(skipCountDownTextView, showSecond);
			LG.d(TAG, "showAdCountDownText second : " + second 
					+ " ,checkSecond : " + checkSecond 
					+ " ,showSecond : " + showSecond);
			
			skipCountDownTextView.setText(showSecond);
			skipCountDownTextView.setVisibility(View.VISIBLE);
		}
	}
	
	// negative seconds are shown as zero
	private int adCountDownCheck(View view,int newSecond){
		return newSecond < 0 ? 0 : newSecond;
	}

	/**
	 * Splits seconds into h, m and s. For example, 45 gives "45"; 120 still takes the short path
	 * and gives "120"; 125 gives m=2, s=5, rendered "02分05"; 3725 gives h=1, m=2, s=5, rendered
	 * "1时02分05". Negative input would print as negative, which is why both callers clamp to zero
	 * first.
	 */
	public static String getDisplayTimeFromSeconds(int seconds, boolean isCountDownAd) {
		int s = seconds % 60;
		int m = seconds / 60 % 60;
		int h = seconds / 3600;

		String sText = "";
		if (h > 0) {
			if (isCountDownAd) {
				sText = String.format(AD_COUNT_DOWN_TIME_FORMAT_HOUR, h, m, s);
			}else sText = String.format(AD_CLOSE_TIME_FORMAT_MORE_HOUR, h, m, s);
		} else {
			if (seconds <= 120) {
				if (isCountDownAd) {
					sText = String.format(AD_COUNT_DOWN_TIME_FORMAT_LESS_120, seconds);
				}else sText = String.format(AD_CLOSE_TIME_FORMAT_LESS_120, seconds);
			} else {
				if (isCountDownAd) {
					sText = String.format(AD_COUNT_DOWN_TIME_FORMAT_MORE_120, m, s);
				}else sText = String.format(AD_CLOSE_TIME_FORMAT_MORE_120, m, s);
			}
		}

		return sText;
	}
	
	/**
	 * Loads the close icon once and caches it; if loading throws, the stack trace is printed, the
	 * field stays null and null is returned, so the next call tries again.
	 */
	public Drawable getAdCloseBitmap() {
		try {
			if (closeAdvertDrawable == null) {
				Bitmap bitmap = AdvertUI.getBitmapFromAssets(getContext(), AD_CLOSE_NAME);
				closeAdvertDrawable = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return closeAdvertDrawable;
	}
	
	/**
	 * Same lazy load-and-cache pattern as getAdCloseBitmap, for the VIP icon.
	 */
	public Drawable getAdvertVipBitmap() {
		try {
			if (advertVipDrawable == null) {
				Bitmap bitmap = AdvertUI.getBitmapFromAssets(getContext(), AD_VIP_NAME);
				advertVipDrawable = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertVipDrawable;
	}
	
	/**
	 * Same lazy load-and-cache pattern, for the detail icon used by setAdvertDetailVisibility.
	 */
	public Drawable getAdvertDetailBitmap() {
		try {
			if (advertDetailDrawable == null) {
				Bitmap bitmap = AdvertUI.getBitmapFromAssets(getContext(),AD_SEE_DETAIL_NAME);
				advertDetailDrawable = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertDetailDrawable;
	}



}
