package com.prilania.mfavormerchant.core.image;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.a.a.c.b.h;
import com.a.a.c_2;
import com.a.a.g.f;
import com.a.a.g_2;
import com.prilania.mfavormerchant.R;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    f borderOptions;
    f defaultOptions = new f().f().a(R.mipmap.icon_default).b(R.mipmap.icon_default).a(g_2.HIGH).b(h.a);

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(Context context, String url, ImageView imageView) {
        c_2.b(context).a(url).a(this.defaultOptions).a(imageView);
    }

    public void displayWithBorder(Context context, String url, ImageView imageView) {
        if (this.borderOptions == null) {
            this.borderOptions = new f().f().a(R.mipmap.icon_default).b(R.mipmap.icon_default).a(g_2.HIGH).a(new BorderTransformation(context, 1, ContextCompat.getColor(context, R.color.color_ececec))).b(h.a);
        }
        c_2.b(context).a(url).a(this.borderOptions).a(imageView);
    }
}
