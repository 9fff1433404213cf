/*
 * Identity-check step of the reset flow. The user types an ID number, and the fragment sends it
 * with the member id and the stored real name. On a positive result it opens VerifySmsFragment in
 * the same container. The member id is read once when the view is created and reused for the
 * request.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsIdCertification;
import com.prilania.mfavormerchant.core.common.UserSession;

/**
 * 身份验证的Fragment
 */
public class IdCertFragment extends DelegateFragment<VerifyRealNameView> implements View.OnClickListener{

    /**
     * Filled in onViewCreated, so it is ready before any click can reach submitIdCard.
     */
    private String userId;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_back_relative, R.id.btn_next);
    }

    @Override
    public Class<VerifyRealNameView> getDelegateClass() {
        return VerifyRealNameView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = "" + UserSession.getInstance().getMemberId(getContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back_relative:
                getHostActivity().goBack();
                break;
            case R.id.btn_next:
                submitIdCard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> event) {
        super.onSuccess(event);
        // Navigation happens only when isIdCertification is true; a false result leaves the user
        // on this screen with no message from this method.
        if (event.getEventId() == 100018) {
            RsIdCertification rsIdCertification = (RsIdCertification)event.getData();
            if (rsIdCertification.isIdCertification()) {
                //身份验证成功,跳转到发送验证码的Fragment
                getHostActivity().openFragment(VerifySmsFragment.class,R.id.fl_content,true,null);
            }
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        // The loading indicator stays up until onComplete hides it.
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent event) {
        super.onComplete(event);
        delegate.hideLoading();
    }

    void submitIdCard() {
        String idNum = delegate.idNumInput.getText().toString();
        // Only the length is checked. A 13-character entry shows the toast, while any entry of 14
        // or more characters goes to the server.
        if (idNum.length() < 14) {
            delegate.showToast("请输入正确的身份证证号");
        } else {
            // AppFlags.realName is sent as the name, and it can be null here.
            netService.verifyIdCard(userId, AppFlags.realName, idNum);
        }
    }
}
