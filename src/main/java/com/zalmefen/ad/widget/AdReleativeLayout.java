/*
 * A RelativeLayout that passes its new width and height to one registered listener each time its
 * size changes. This lets the plugin drawing into the layer place its children again.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of each ad layer; tells its plugin when the layer's size changes.
 */
public class AdReleativeLayout extends RelativeLayout {

    /**
     * There is only one listener; setting another replaces it, and setting null turns the notice
     * off.
     */
    private OnSizeChangeListener onSizeChangeListener;

    public AdReleativeLayout(Context context) {
        super(context);
    }

    public AdReleativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        onSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The notice comes after the superclass has handled the change, and only the new size is
        // passed on.
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChanged(w, h);
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h);
    }
}
