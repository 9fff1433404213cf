/*
 * Fills the home header's button grid with a name, an icon and a count badge for each button, and
 * routes taps on it. A disabled button opens a dialog offering to dial the support number. The
 * scan-valid link starts the code scanner once camera and storage permissions are held. Any other
 * link opens in the web view with the current store id appended. Permission and scan results come
 * back to the hosting activity, which is why the activity is kept apart from the context.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.WebViewActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.image.ImageLoader;
import com.prilania.mfavormerchant.core.model.HomeButtonsBean;
import com.prilania.mfavormerchant.widget.BadgeView;
import com.prilania.mfavormerchant.widget.TipDialog;
import com.google.zxing.client.android.decode.CaptureActivity;

import java.util.List;

public class HomeMenuAdapter extends BaseListAdapter<HomeButtonsBean> {

    /**
     * Needed for the dialog, the permission request and startActivityForResult, which all take an
     * Activity.
     */
    private Activity activity;

    public HomeMenuAdapter(Activity activity, List<HomeButtonsBean> menueList) {

        super(activity);
        this.activity = activity;
        setData(menueList);

    }

    @Override
    public int getCount() {
        // A null button list, such as header data without buttons, shows an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView==null) {
            // Inflated against the parent without attaching it, so the grid's layout params apply
            // to the cell.
            convertView = inflater.inflate(R.layout.home_menue_item, parent, false);
        }

        ImageView img = ViewHolder.findView(convertView, R.id.iv_menue);
        TextView text = ViewHolder.findView(convertView, R.id.tv_menue);

        // Final so the click listener below captures the button of this bind.
        final HomeButtonsBean button = getItem(position);
        text.setText(button.getName());
        ImageLoader.getInstance().display(context, button.getIcon(), img);

        // A new badge is attached to the icon on every bind, so the one of an earlier bind of this
        // view goes first.
        BadgeView.removeFrom(img);
        BadgeView badgeView = new BadgeView(context);
        badgeView.setTargetView(img);
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeView.setBadgeCount(button.getCount());

        // A new listener is set on each bind, so a reused cell always acts on its current button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled buttons never reach the link checks below.
                if (!button.isEnable()) {
                    new TipDialog.Builder()
                            .setButtonText("联系我们")
                            .setMessage("您还没有配置会员卡项，请联系示例客服:010-55501234")
                            .setListener(new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                    // Confirming the dialog opens the dialer with the number
                                    // filled in, without placing the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:55501234"));
                                    activity.startActivity(intent);
                                }
                            })
                            .build(activity)
                            .show();
                } else if (button.getLink().equals("app://scanValid")) {
                    // Camera and storage are both checked and, if either is missing, requested;
                    // the result arrives in the activity under requestCodeCamera.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Both permissions are requested together even if only one is missing, and
                        // the scanner is not started on this tap.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                ApiConfig.requestCodeCamera);
                    } else {
                        // The scan result comes back to the activity with requestCodeScan.
                        Intent intent = new Intent(context, CaptureActivity.class);
                        activity.startActivityForResult(intent, ApiConfig.requestCodeScan);
                    }
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", button.getLink() + "?storeId=" + UserSession.getInstance().getStoreId());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

}
