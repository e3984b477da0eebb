package com.zendera.module_base.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class GlideLoadUtils {
    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    /** Loads url cropped to a circle, with the caller's options (error image and so on). */
    public void glideLoadImgCircle(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options.circleCrop()).into(imageView);
    }

    /** Loads url as it is, still image or animated gif alike. */
    public void glideLoadAll(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
