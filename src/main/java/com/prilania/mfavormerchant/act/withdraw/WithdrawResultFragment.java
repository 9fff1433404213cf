/*
 * Shows the outcome of one withdrawal. Once the view exists, it reads a trade id from its
 * arguments and asks the shared ApiService for that withdrawal. Results come back as EventBus
 * events on the main thread: a start event shows the loading dialog, a complete event hides it,
 * and a success event with id 100025 passes the returned record to WithdrawResultView. The finish
 * button leaves the screen in a different way depending on which host activity holds the fragment.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.settings.EventFactory;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsQuerySingleWithdraw;

public class WithdrawResultFragment extends DelegateFragment<WithdrawResultView> implements View.OnClickListener {

    @Override
    public void initListeners() {
        super.initListeners();
        // This runs from the base onViewCreated after initData, so both views are already in the
        // delegate's cache.
        delegate.setClickListeners(this, R.id.btn_withdraw_finish, R.id.tv_contact_customer);
    }

    @Override
    public Class<WithdrawResultView> getDelegateClass() {
        return WithdrawResultView.class;
    }

    /**
     * Only loadArguments sets this, so it stays null until onViewCreated runs.
     */
    private String tradeId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be opened with a Bundle holding "tradeId", because the query on the
        // next line sends it.
        loadArguments();
        netService.querySingleWithdraw(tradeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw_finish:
                onFinishClick();
                break;
            case R.id.tv_contact_customer:
                delegate.dialPhone();
                break;
        }
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> event) {
        super.onSuccess(event);
        switch (event.getEventId()) {
            // Other event ids reaching this subscriber are ignored. The cast relies on id 100025
            // carrying an RsQuerySingleWithdraw.
            case 100025:
                RsQuerySingleWithdraw withdraw = (RsQuerySingleWithdraw) event.getData();
                delegate.showWithdrawDetail(withdraw);
                break;
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent event) {
        super.onComplete(event);
        delegate.hideLoading();
    }

    void loadArguments() {
        tradeId = getArguments().getString("tradeId");
    }

    void onFinishClick() {
        // From WithdrawActivity, this finishes the whole activity and posts a 1001 event through
        // EventFactory. From WithdrawRecordActivity, goBack pops one fragment, or finishes when
        // one entry or fewer is on the back stack. Any other host does nothing.
        if(getHostActivity() instanceof  WithdrawActivity){
            getHostActivity().finish();
            EventFactory.create(1001).postItem(new BaseModel());
        }else if(getHostActivity() instanceof  WithdrawRecordActivity){
            getHostActivity().goBack();
        }
    }
}
