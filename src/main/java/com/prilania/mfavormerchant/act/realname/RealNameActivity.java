/*
 * Collects a real name and ID number, sends them for certification, and on a positive answer
 * records the verified state in AppFlags. If no card is bound yet, it then moves on to card
 * binding. Clicks come in through the RealNameView delegate, and network start and completion
 * toggle its loading indicator. The name is kept in a field because it is read once when
 * submitting and again later in onSuccess, when the asynchronous response arrives.
 */
package com.prilania.mfavormerchant.act.realname;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.bindcard.BindCardActivity;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsIdCertification;
import com.prilania.mfavormerchant.core.settings.AppFlags;

public class RealNameActivity extends DelegateActivity<RealNameView> implements View.OnClickListener {

    /**
     * Set on each submit attempt, even when validation stops the request, and read in onSuccess;
     * it holds the last submitted name, not necessarily the certified one.
     */
    private String realName;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_back_relative, R.id.btn_real_name);
    }

    @Override
    public Class<RealNameView> getDelegateClass() {
        return RealNameView.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_relative:
                finish();
                break;
            case R.id.btn_real_name:
                submitRealName();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the name first and then the ID, so only the first empty field gets a toast. Values
     * are not trimmed, so whitespace-only input passes both checks.
     */
    void submitRealName() {
        realName = delegate.realNameInput.getText().toString();
        String idNum = delegate.idNumInput.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            delegate.showToast(getString(R.string.input_realname));
        } else if (TextUtils.isEmpty(idNum)) {
            delegate.showToast(getString(R.string.input_id_num));
        } else {
            // Prefixing with "" turns the member id into a String whatever type getMemberId
            // returns.
            String memberId = "" + UserSession.getInstance().getMemberId(this);
            netService.certify(memberId, realName, idNum);
        }
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> dataEvent) {
        super.onSuccess(dataEvent);
        // Only the event whose payload is an RsIdCertification is handled; a negative
        // certification result leaves the screen open and shows nothing here.
        if (dataEvent.getEventId() == 100018) {
            RsIdCertification rsIdCertification = (RsIdCertification) dataEvent.getData();
            if (rsIdCertification.isIdCertification()) {
                AppFlags.realName = realName;
                AppFlags.realNameVerified = true;
                delegate.showToast("实名认证成功");
                // The binding screen is started before this one finishes, so the user continues
                // into card binding instead of returning to the previous screen.
                if (!AppFlags.cardBound) {
                    startActivity(new Intent(this, BindCardActivity.class));
                }
                finish();
            }
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent completeEvent) {
        super.onComplete(completeEvent);
        delegate.hideLoading();
    }
}
