/*
 * Loads an image from a URL off the main thread and shows it in an ImageView, falling back to a
 * placeholder resource. doInBackground decodes the first URL argument into a Bitmap. onPostExecute
 * then runs on the UI thread and sets that bitmap as a drawable, or the placeholder when it is
 * null.
 */
package com.prilania.cysdk.monitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prilania.cysdk.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

    ImageView imageView;
    private Context context;
    private int placeholderId;

    public ImageLoadTask(Context context, ImageView imageView,
                         int placeholderId) {
        this.imageView = imageView;
        this.context = context;
        this.placeholderId = placeholderId;
    }

    // 后台线程中执行方法。
    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        setBitmap(result);
    }

    /**
     * 下载图片，失败时返回 null
     */
    protected Bitmap downloadBitmap(String... url) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // Only the first argument is used. A malformed URL or a network error ends in the
            // catch with bitmap still null. Data that cannot be decoded makes decodeStream return
            // null. In every case the placeholder is shown.
            URL iconurl = new URL(url[0]);
            is = iconurl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("downLoadImage", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 把下载的图片显示在 ImageView 中，没有图片时显示占位图
     */
    protected void setBitmap(Bitmap bitmap) {
        BitmapDrawable bd;
        Resources r = context.getResources();
        // A null bitmap from a failed download takes the else branch, so placeholderId must name a
        // valid drawable resource.
        if (bitmap != null) {
            bd = new BitmapDrawable(r, bitmap);
            if (bd != null) {
                imageView.setImageDrawable(bd);
            }
        } else {
            imageView.setImageResource(placeholderId);
        }
    }
}
