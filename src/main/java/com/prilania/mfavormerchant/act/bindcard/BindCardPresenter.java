/*
 * Second step of binding a bank card, where the user picks the card brand and enters a phone
 * number. The brand list is requested when the fragment is created. When it arrives, the brand
 * whose bank code matches the card info passed in the arguments is preselected. The user can
 * replace that choice through CardTypePresenter, which calls setBrand. goNext then hands brand,
 * card number and phone to CheckVerifyCodePresenter.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsQueryBrands;
import com.prilania.mfavormerchant.core.model.RsSearchKabin;

import java.util.ArrayList;

/**
 * 绑定银行卡
 */

public class BindCardPresenter extends DelegateFragment<BindCardView> implements View.OnClickListener {
    /**
     * Null until the brand query succeeds with a non-empty list; openCardTypeList passes it on as
     * it is.
     */
    private ArrayList<RsQueryBrands.BrandsBean> brands;
    /**
     * Package-private and set either by the bank code match in onSuccess or by setBrand; goNext
     * refuses to continue while it is null.
     */
    RsQueryBrands.BrandsBean brand;
    private RsSearchKabin kabin;
    private String cardNum;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_back_relative, R.id.btn_next, R.id.tv_agreement, R.id.rl_card_type);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent in onCreate, before the view exists; the answer arrives through onSuccess.
        netService.queryBrands("quickPay");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be present: cardNum is always set by BindWithdrawCardPresenter, but kabin
        // is only set when the card's bank code was known.
        cardNum = bundle.getString("cardNum");
        kabin = bundle.getParcelable("kabin");
        if (kabin != null)
            delegate.verifyCardTypeText.setText(kabin.getBankName() + " " + kabin.getKabinName());
    }

    @Override
    public Class<BindCardView> getDelegateClass() {
        return BindCardView.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_relative:
                getHostActivity().goBack();
                break;
            case R.id.rl_card_type:
                openCardTypeList();
                break;
            case R.id.btn_next:
                goNext();
                break;
        }
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> dataEvent) {
        super.onSuccess(dataEvent);
        // Only the event that carries RsQueryBrands data is handled here.
        if (dataEvent.getEventId() == 100022) {
            RsQueryBrands model = (RsQueryBrands) dataEvent.getData();
            // An empty or missing list returns early, leaving brands null so the card type list
            // has nothing to show.
            if (model.getBrands() == null || model.getBrands().size() == 0)
                return;
            brands = model.getBrands();
            //按卡bin的银行代码预选卡品牌
            for (RsQueryBrands.BrandsBean item : brands) {
                if (kabin != null && kabin.getBankCode() != null && kabin.getBankCode().equals(item.getBankCode())) {
                    brand = item;
                }
            }
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        // The loading indicator is shown when each request starts and hidden in onComplete.
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent event) {
        super.onComplete(event);
        delegate.hideLoading();
    }

    void goNext() {
        // The phone number is not checked here; it is passed on exactly as typed.
        if (brand == null)
            delegate.showToast("请选择卡类型");
        else {
            Bundle args = new Bundle();
            args.putParcelable("brand", brand);
            args.putString("cardNum", cardNum);
            args.putString("pn", delegate.phoneInput.getText().toString());
            getHostActivity().openFragment(CheckVerifyCodePresenter.class, R.id.fl_content, true, args);
        }
    }

    void openCardTypeList() {
        Bundle bundle = new Bundle();
        // If the brand query has not succeeded yet, brands is null and the list screen shows
        // nothing.
        bundle.putParcelableArrayList("brands", brands);
        getHostActivity().openFragment(CardTypePresenter.class, R.id.fl_content, true, bundle);
    }

    public void setBrand(RsQueryBrands.BrandsBean brand) {
        // Called by CardTypePresenter; it replaces the bank and kabin text with the bank name
        // only.
        this.brand = brand;
        delegate.verifyCardTypeText.setText(brand.getBankName());
    }
}
