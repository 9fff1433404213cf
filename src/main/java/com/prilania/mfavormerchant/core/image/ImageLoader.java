/*
 * Shared Glide front end that loads a URL into an ImageView with fixed options: centre crop, a
 * default icon while loading and on error, high priority, and disk caching of all data. The
 * bordered variant adds a BorderTransformation.
 */
package com.prilania.mfavormerchant.core.image;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prilania.mfavormerchant.R;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Built lazily by the first displayWithBorder call, so that call's context fixes the border
     * colour for every later call.
     */
    RequestOptions borderOptions;
    RequestOptions defaultOptions = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_default).error(R.mipmap.icon_default).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(Context context, String url, ImageView imageView) {
        // Glide.with ties the request to the given context's lifecycle.
        Glide.with(context).load(url).apply(this.defaultOptions).into(imageView);
    }

    public void displayWithBorder(Context context, String url, ImageView imageView) {
        if (this.borderOptions == null) {
            this.borderOptions = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_default).error(R.mipmap.icon_default).priority(Priority.HIGH).transform(new BorderTransformation(context, 1, ContextCompat.getColor(context, R.color.color_ececec))).diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        Glide.with(context).load(url).apply(this.borderOptions).into(imageView);
    }
}
