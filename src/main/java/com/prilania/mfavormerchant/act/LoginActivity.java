/*
 * Login screen that requests an SMS code and logs in with phone and code through netService, or
 * with a fixed test account. Event 10000 in onSuccess starts a 60-second resend countdown. Event
 * 10001 records whether the login was a test login and clears stored records. If the response
 * lists at least one user-info entry, it also saves the session and opens MainActivity. A loading
 * dialog shows when a request starts and is dismissed when it completes.
 */
package com.prilania.mfavormerchant.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.common.SmsCodeTimer;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.database.DatabaseManager;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsLogin;
import com.prilania.mfavormerchant.core.model.UserInfo;
import com.prilania.mfavormerchant.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends DelegateActivity<LoginView>
    implements View.OnClickListener {
  /**
   * Read in onSuccess to choose which phone to store; the test button sets it after calling login,
   * and submitLogin clears it before calling login.
   */
  private boolean isTestLogin = false;
  private LoadingDialog loadingDialog;

  @Override public void initListeners() {
    super.initListeners();
    delegate.setClickListeners(this,
        R.id.btn_login,
        R.id.tv_get_verify_code,
        R.id.tv_test_login);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadingDialog = new LoadingDialog(this);
  }

  @Override protected void onPause() {
    super.onPause();
    // Only unregisters when registered, so a pause without an EventBus registration does nothing
    // here.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_test_login:
        netService.login("13800000000", "0000");
        isTestLogin = true;
        break;

      case R.id.tv_get_verify_code:
        requestVerifyCode();
        break;

      case R.id.btn_login:
        submitLogin();
        break;
    }
  }

  private void requestVerifyCode() {
    // Only emptiness is checked; the phone text is sent untrimmed, with "3" as the second
    // argument.
    String pn = delegate.phoneInput.getText().toString();
    if (TextUtils.isEmpty(pn)) {
      delegate.showToast(getString(R.string.null_pn_tip));
    } else {
      netService.requestVerifyCode(pn, "3");
    }
  }

  private void submitLogin() {
    String pn = delegate.phoneInput.getText().toString();
    String vc = delegate.codeInput.getText().toString();
    // The phone is checked before the code, each empty field shows its own tip, and no request is
    // sent.
    if (TextUtils.isEmpty(pn)) {
      delegate.showToast(getString(R.string.null_pn_tip));
    } else {
      if (TextUtils.isEmpty(vc)) {
        delegate.showToast(getString(R.string.null_verify_code_tip));
        return;
      }
      // Cleared so that an earlier test-button tap does not mark this real login as a test login.
      isTestLogin = false;
      netService.login(pn, vc);
    }
  }

  @Override public void onSuccess(DataEvent<BaseModel> event) {
    super.onSuccess(event);
    if (10000 == event.getEventId()) {
      SmsCodeTimer countDownTimer =
          new SmsCodeTimer(60000L, 1000L, delegate.verifyCodeButton);
      countDownTimer.start();
    } else if (10001 == event.getEventId()) {

      // Saved before the user-info check, so it is recorded even when the account has no stores.
      UserSession.getInstance().setExperienceLogin(this, isTestLogin);

      RsLogin rsLogin = (RsLogin) event.getData();
      List<UserInfo> userInfoDTO = rsLogin.getData().getUserInfoDTO();

      //清空数据库中的记录
      DatabaseManager.getInstance().getDaoSession().getRecordDao().deleteAll();

      // Records are already cleared at this point, whether or not the list is empty; an empty or
      // null list only shows the no-store toast and keeps the user on this screen.
      if (userInfoDTO != null && userInfoDTO.size() != 0) {
        String phoneNums = delegate.phoneInput.getText().toString();
        UserSession.getInstance()
            .setLoginPhone(this, isTestLogin ? "13800000000" : phoneNums);
        UserSession.getInstance().saveLogin(this, rsLogin);
        delegate.hideKeyboard();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // The analytics user id is the logged-in phone, the fixed one for a test login.
        SdkManager.getInstance().setUserId(UserSession.getInstance().getLoginPhone(this));

        startActivity(intent);
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish();
      } else {
        delegate.showToast("当前用户没有门店");
      }
    }
  }

  /* 登录页面对应的 View类 */
  @Override public Class<LoginView> getDelegateClass() {
    return LoginView.class;
  }

  @Override public void onStart(EmptyEvent event) {
    super.onStart(event);
    loadingDialog.show();
  }

  @Override public void onComplete(NotifyEvent event) {
    super.onComplete(event);
    loadingDialog.dismiss();
  }
}
