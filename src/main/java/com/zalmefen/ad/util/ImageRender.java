package com.zalmefen.ad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loading starts in the constructor. Results reach the listener until release() clears it.
 */
public class ImageRender {

    private ImageRenderListener imageRenderListener;

    public ImageRender(Context context, String rs, ImageRenderListener listener) {
        this.imageRenderListener = listener;
        Glide.with(context).load(rs).asBitmap().into(new SimpleTarget<Bitmap>() {
            // cancel is set by the timeout or a failure so that a late bitmap is dropped and onFail
            // comes once. loaded stops the timeout from reporting failure.
            private boolean cancel = false;
            private boolean loaded = false;

            @Override
            public void onStart() {
                super.onStart();
                cancel = false;
                loaded = false;
                // 10秒内未加载完成则视为失败
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread 10 s after the load starts. It fires onFail only
                        // if no bitmap has arrived and the load has not failed by then.
                        if (!loaded && !cancel) {
                            cancel = true;
                            if (imageRenderListener != null) {
                                imageRenderListener.onFail();
                            }
                        }
                    }
                }, 10000);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!cancel) {
                    loaded = true;
                    if (imageRenderListener != null) {
                        imageRenderListener.onPrepared(resource);

                    }
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // cancel keeps the 10 s timeout from calling onFail a second time.
                super.onLoadFailed(e, errorDrawable);
                cancel = true;
                if (imageRenderListener != null) {
                    imageRenderListener.onFail();
                }
            }
        });
    }

    public void release() {
        // Only drops the listener. The pending load and the timeout still run but deliver nothing.
        imageRenderListener = null;
    }

    public interface ImageRenderListener {
        /**
         * 素材准备完毕
         */
        void onPrepared(Bitmap bitmap);

        /**
         * 错误回调
         */
        void onFail();
    }

}
