package com.yunos.tv.player.top;

import android.text.TextUtils;

import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.yunos.advert.sdk.IAdInfo;
import com.yunos.advert.sdk.IAdWrapper;
import com.yunos.advert.sdk.core.AdSites;
import com.yunos.tv.common.common.YLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopAdInfo extends TopInfoBase {

    private static final long serialVersionUID = -3382225382324123091L;
    IAdWrapper mAdWrapper = null;
    private boolean buy;
    private int duration;
    private AdSites mAdSites = AdSites.PROGRAM_PRE;


    public TopAdInfo() {

    }

    public TopAdInfo(IAdWrapper adWrapper) {
        this.mAdWrapper = adWrapper;
    }

    @Override
    public boolean isDataEmpty() {
        // Empty when there is no wrapper, no ad list, or an ad list of size zero.
        return (mAdWrapper == null || mAdWrapper.getAllAdInfo() == null || mAdWrapper
                .getAllAdInfo().size() == 0);
    }

    @Override
    public IAdWrapper getDataResult() {
        return mAdWrapper;
    }

    @Override
    public void setDataResult(Object dataResult) {
        // Anything that is not an IAdWrapper, null included, is ignored and keeps the current
        // wrapper.
        if (dataResult instanceof IAdWrapper) {
            this.mAdWrapper = (IAdWrapper) dataResult;
        }
    }

    @Override
    public JSONObject convertToJSObject() {
        return null;
    }

    @Override
    public void parseFromJson(String source) {

    }

    /**
     * Get the type of advertising, pre, middle, post
     *
     * @return type ,pre ,middle, post
     */
    public AdSites getAdSites() {
        return mAdSites;
    }

    /**
     * access to the durations of advertising
     *
     * @return Advertising duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Purchase to see the advertisement
     *
     * @return true to purchase to see the advertisement
     */
    public boolean isBuy() {
        return buy;
    }

    /**
     * Never returns null; entries that are null or lack a resource URL are skipped, so the list
     * can be shorter than the ad list.
     */
    public ArrayList<ListUrlItem> getAdUrlList() {
        ArrayList<ListUrlItem> itemList = new ArrayList<ListUrlItem>();
        ArrayList<IAdInfo> adInfoList = mAdWrapper == null ? null : mAdWrapper
                .getAllAdInfo();
        String from = mAdWrapper == null ? "auto" : mAdWrapper.getFrom();
        if (adInfoList != null) {
            IAdInfo adInfo = null;
            int size = adInfoList.size();
            for (int i = 0; i < size; i++) {
                adInfo = adInfoList.get(i);
                if (adInfo != null && adInfo.getResourceURL() != null) {
                    ListUrlItem item = new ListUrlItem();
                    // Ad duration is multiplied by 1000 for setDurationMs, e.g. 15 becomes 15 000.
                    item.setDurationMs(adInfo.getAdDuration() * 1000);
                    // Id and extra are set only for a non-empty digits-only resource ID; other
                    // entries keep just duration and URL. An ID past the int range sets no id.
                    if (!TextUtils.isEmpty(adInfo.getResourceID()) && TextUtils.isDigitsOnly(adInfo.getResourceID())) {
                        try {
                            item.setId(Integer.valueOf(adInfo.getResourceID()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // E.g. from=auto&resourceId=123&VQT=2.
                        String extraInfo = "from=" + from + "&resourceId="
                                + adInfo.getResourceID() + "&VQT="
                                + adInfo.getVideoQualityType();
                        YLog.d("MergeAdList", "getAdUrlList: extraInfo="
                                + extraInfo);
                        item.setExtra(extraInfo);
                    }
                    item.setUrl(adInfo.getResourceURL());
                    itemList.add(item);
                }
            }
        }
        return itemList;
    }

    /**
     * return the origin logical adm info raw string
     *
     * @return adm info string
     */
    public String getRsAll() {
        // Null when no wrapper is set.
        return mAdWrapper == null ? null : mAdWrapper.getRsAll();
    }

}
