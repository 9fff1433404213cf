/*
 * Centered dialog that shows a QR code for the session user's index URL, with two rows for sharing
 * a store page to WeChat and a close icon. The QR image is built from the session in onCreate,
 * while both share rows read the store set through setDataBean. Tapping a share row leaves the
 * dialog open; only the close icon dismisses it.
 */
package com.prilania.mfavormerchant.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.RsStore;
import com.prilania.mfavormerchant.core.qrcode.QrCodeEncoder;
import com.prilania.mfavormerchant.core.share.WeChatShare;
import com.google.zxing.WriterException;

public class QrCodeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView qrCodeView;
    private LinearLayout wechatLayout;
    private LinearLayout momentsLayout;
    private ImageView closeView;
    private BaseDelegate shareHost;
    RsStore.DataBean dataBean;

    public QrCodeDialog(Context context, BaseDelegate shareHost) {
        super(context, R.style.QrCodeDialog);
        this.context = context;
        this.shareHost = shareHost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_code);
        getWindow().setGravity(Gravity.CENTER);
        closeView = findViewById(R.id.iv_close);
        qrCodeView = findViewById(R.id.iv_store_qrcode);
        wechatLayout = findViewById(R.id.ll_wechat);
        momentsLayout = findViewById(R.id.ll_moments);
        try {
            // Encodes the user's index URL at size 300; if encoding throws WriterException, the
            // stack trace is printed and the image view keeps whatever its layout set.
            qrCodeView.setImageBitmap(QrCodeEncoder.encodeQrCode(UserSession.getInstance().getCurrentUser().getCindexUrl(),300));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        closeView.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat:
                // The share rows read dataBean, so setDataBean must be called before either row is
                // tapped; the two rows differ only in the last argument, 1 here and 2 below.
                WeChatShare.shareWebPage(shareHost, context, dataBean.getName(),
                        dataBean.getLogo(),
                        dataBean.getBrandDescribe(),dataBean.getCindexUrl(),1);
                break;
            case R.id.ll_moments:
                WeChatShare.shareWebPage(shareHost, context, dataBean.getName(),
                        dataBean.getLogo(),
                        dataBean.getBrandDescribe(),dataBean.getCindexUrl(),2);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * Can be set before or after show, since onClick reads it only at tap time.
     */
    public void setDataBean(RsStore.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
