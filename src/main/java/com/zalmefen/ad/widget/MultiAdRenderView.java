/*
 * A container that holds one AdRenderView for each scene dot index that has a bound ad. The
 * SceneDot has to be set before any prepareByInx call. Preparing adds the view hidden and starts
 * its load, drawing the picture as soon as it arrives. showByInx and hideByInx only switch
 * visibility. updateAllSize places every view again for a new container size, and reset empties
 * everything.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmefen.ad.pojo.scenedot.DotItem;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.UIUtil;

/**
 * The float ads: one picture per scene dot whose ad is bound, each placed at its dot's place.
 */
public class MultiAdRenderView extends RelativeLayout {

    private SceneDot sceneDot;
    /**
     * Keys are dot indexes, and each index holds at most one view.
     */
    private final SparseArray<AdRenderView> views = new SparseArray<AdRenderView>();

    public MultiAdRenderView(Context context) {
        super(context);
    }

    public MultiAdRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSceneDot(SceneDot sceneDot) {
        this.sceneDot = sceneDot;
    }

    /**
     * Starts loading the picture of dot inx's ad, hidden.
     */
    public void prepareByInx(int inx) {
        DotItem item = sceneDot == null ? null : sceneDot.getDotItemByInx(inx);
        // Nothing happens if there is no scene, no dot at this index, no ad or picture url, or a
        // view already exists for the index. Repeated calls therefore never add a second view.
        if (item == null || item.adValue == null || item.adValue.RS == null || views.get(inx) != null) {
            return;
        }
        final AdRenderView view = new AdRenderView(getContext());
        // The view starts hidden and its picture is rendered on arrival, so a later showByInx
        // shows it at once.
        view.setVisibility(View.GONE);
        views.put(inx, view);
        // The place is worked out from this container's current size. updateAllSize works it out
        // again when that size changes.
        addView(view, UIUtil.caculateLocation(item, new LayoutParams(0, 0), getWidth(), getHeight()));
        view.prepareAsync(inx, item.adValue.RS, "img", new AdRenderView.AdRenderListener() {
            @Override
            public void onPrepared(int i) {
                view.render();
            }
        });
    }

    public void showByInx(int inx) {
        AdRenderView view = views.get(inx);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideByInx(int inx) {
        AdRenderView view = views.get(inx);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void dismissAll() {
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Forgets the dots and their pictures.
     */
    public void reset() {
        for (int i = 0; i < views.size(); i++) {
            // Each view is cleared first so its load is released before the view is dropped.
            views.valueAt(i).clear();
        }
        views.clear();
        removeAllViews();
        sceneDot = null;
    }

    /**
     * Places every picture again for a container of width x height.
     */
    public void updateAllSize(int width, int height) {
        for (int i = 0; i < views.size(); i++) {
            // keyAt gives back the dot index. A view whose dot is no longer in the current scene
            // keeps its old place.
            DotItem item = sceneDot == null ? null : sceneDot.getDotItemByInx(views.keyAt(i));
            if (item != null) {
                AdRenderView view = views.valueAt(i);
                // The view's existing LayoutParams are passed in to be filled with the new place.
                view.setLayoutParams(UIUtil.caculateLocation(item, (LayoutParams) view.getLayoutParams(), width, height));
            }
        }
    }
}
