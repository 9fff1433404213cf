/*
 * Launch screen that checks for an app update on creation and decides where to go once the start
 * animation completes. On first use it opens the welcome screen. Otherwise an empty stored token
 * leads to login, and a non-empty token triggers autoLogin with the stored session data. A
 * successful auto-login (event 10002) saves the session, sets the analytics user id and opens
 * MainActivity. An update response above 10 blocks navigation behind a dialog that cannot be
 * cancelled.
 */
package com.prilania.mfavormerchant.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.common.PrefsHelper;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsCheckUpdate;
import com.prilania.mfavormerchant.core.model.RsLogin;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.AnimationListener;

/**
 * APP启动界面，用于判断用户登陆的状态
 */
public class StartActivity extends DelegateActivity<StartView>
    implements AnimationListener {
  /**
   * Cleared only when an update is required; while it is false, the animation callback does not
   * navigate.
   */
  private boolean canProceed = true;

  @Override public Class<StartView> getDelegateClass() {
    return StartView.class;
  }

  @Override public void initListeners() {
    super.initListeners();
    delegate.addAnimationListener(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    netService.checkUpdate();
  }

  @Override public void onSuccess(DataEvent<BaseModel> event) {
    super.onSuccess(event);
    if (10002 == event.getEventId()) {
      RsLogin rsLogin = (RsLogin) event.getData();
      rsLogin.getData().getUserInfoDTO();
      UserSession.getInstance().saveLogin(this, rsLogin);

      SdkManager.getInstance().setUserId(UserSession.getInstance().getLoginPhone(this));
      Intent intent = new Intent();
      intent.setClass(this, MainActivity.class);
      finish();
      startActivity(intent);
    } else if (event.getEventId() == 100026) {
      final RsCheckUpdate rsCheckUpdate = (RsCheckUpdate) event.getData();

      // Any value above 10 blocks navigation; 10 or less leaves canProceed true, so the animation
      // callback continues as usual.
      if (rsCheckUpdate.getData().getAndroid() > 10) {
        canProceed = false;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("检测到新的版本，为了更好的体验，请您更新应用");
        dialog.setCancelable(false);
        // The button dismisses the dialog and opens the download address with ACTION_VIEW;
        // canProceed is not reset here.
        dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(rsCheckUpdate.getData().getAppDownload()));
            startActivity(intent);
          }
        });
        dialog.create().show();
      }
    }
  }

  @Override public void onError(ValueEvent<BaseModel> value) {
    super.onError(value);
    // Code "103" or a failed auto-login leads to login, once; a failed update check only shows
    // its message.
    if ("103".equals(value.getData().getResponseCode()) || 10002 == value.getEventId()) {
      finishToLogin();
    }
  }

  private void navigateNext() {
    if (UserSession.getInstance().isFirstUse(this)) {
      startActivity(new Intent(this, WelcomeAcitvity.class));
      finish();
    } else {
      // Token read from the "token" preference, with an empty default.
      String token = PrefsHelper.getString(this, "token", "");
      if (TextUtils.isEmpty(token)) {
        finishToLogin();
      } else {
        // Sends the stored phone, the member id as a string, the token, the role id and the stored
        // store id.
        netService.autoLogin(UserSession.getInstance().getLoginPhone(this),
            String.valueOf(UserSession.getInstance().getMemberId(this)), token,
            UserSession.getInstance().getRoleId(this), UserSession.getInstance().getStoredStoreId(this));
      }
    }
  }

  private void finishToLogin() {
    // Unregisters this activity from EventBus, then lets the delegate open login and finishes.
    EventBus.getDefault().unregister(this);
    delegate.gotoLogin();
    finish();
  }

  @Override public void onAnimationCompleted(int loopNumber) {
    // loopNumber is ignored; each completion navigates as long as canProceed is true.
    if (canProceed) {
      navigateNext();
    }
  }
}
