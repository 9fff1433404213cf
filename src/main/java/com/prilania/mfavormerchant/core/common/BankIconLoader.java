/*
 * Loads bank logos from the app's assets and puts them on an ImageView. setBankIcon builds the
 * path bankIcon/<CODE>.png from the upper-cased code. It falls back to bankIcon/MR.png when the
 * code is empty or that bitmap cannot be loaded.
 */
package com.prilania.mfavormerchant.core.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;

public class BankIconLoader {
    
    /**
     * Returns null when the asset cannot be opened or decoded, because every exception is caught
     * here.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager assetMgr = context.getResources().getAssets();
        InputStream sm;
        Bitmap bitmap = null;
        try {
            sm = assetMgr.open(fileName);
            bitmap = BitmapFactory.decodeStream(sm);
            sm.close();
        } catch (Exception e) {
            e.toString();
        }
        return bitmap;
    }
    
    public static void setBankIcon(Context context,ImageView bankIcon,String code){
        if (!TextUtils.isEmpty(code)) {
            // For example, code "icbc" is looked up as bankIcon/ICBC.png.
            Bitmap bitmap = BankIconLoader.loadAssetBitmap(context,"bankIcon/"+code.toUpperCase()+".png");
            if(bitmap!=null) {
                bankIcon.setImageBitmap(bitmap);
            }else {
                bitmap = BankIconLoader.loadAssetBitmap(context,"bankIcon/"+"MR.png");
                bankIcon.setImageBitmap(bitmap);
            }
        }else {
            Bitmap bitmap = BankIconLoader.loadAssetBitmap(context,"bankIcon/"+"MR.png");
            bankIcon.setImageBitmap(bitmap);
        }
        
       
    }
}
