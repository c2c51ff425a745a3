/*
 * A view that shows a single ad picture in an ImageView filling the whole view. Loading and
 * showing are two separate steps. prepareAsync hands the url to an ImageRender and keeps the
 * loaded Bitmap, then tells its listener the index it was given. render then puts that Bitmap on
 * screen. clear drops both the running render and the picture, and every new prepareAsync calls
 * clear first.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmefen.ad.util.ImageRender;

/**
 * Shows one ad picture: prepareAsync loads it, render puts it on screen.
 */
public class AdRenderView extends RelativeLayout {

    private final ImageView imageView;
    private ImageRender imageRender;
    private Bitmap bitmap;

    public AdRenderView(Context context) {
        this(context, null);
    }

    public AdRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to whatever box the parent gives this view, so the aspect
        // ratio is not kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Loads the picture at url; listener.onPrepared(inx) follows on the main thread once it is
     * ready, nothing when it fails. Only pictures ("img") are shown.
     */
    public void prepareAsync(final int inx, String url, String type, final AdRenderListener listener) {
        // Calling clear first releases any earlier ImageRender and drops its bitmap before the new
        // load begins.
        clear();
        imageRender = new ImageRender(getContext(), url, new ImageRender.ImageRenderListener() {
            @Override
            public void onPrepared(Bitmap loaded) {
                // The bitmap is only stored here. It stays off screen until render is called, and
                // getRsWidth and getRsHeight report its size from now on.
                bitmap = loaded;
                if (listener != null) {
                    listener.onPrepared(inx);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void render() {
        // If this is called before a load completes, bitmap is null and the view shows nothing.
        imageView.setImageBitmap(bitmap);
    }

    public int getRsWidth() {
        // Gives 0 until a picture has loaded, and again after clear.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getRsHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Drops the picture and any load still running.
     */
    public void clear() {
        if (imageRender != null) {
            imageRender.release();
            imageRender = null;
        }
        bitmap = null;
        // The ImageView is cleared as well, because it keeps showing the old picture even after
        // the field is nulled.
        imageView.setImageDrawable(null);
    }

    public interface AdRenderListener {
        void onPrepared(int inx);
    }
}
