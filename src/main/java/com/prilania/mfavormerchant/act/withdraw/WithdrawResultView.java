/*
 * Holds the widgets of the withdrawal result layout and fills them from a RsQuerySingleWithdraw.
 * initData looks up each view once through the BaseDelegate cache and sets the title.
 * showWithdrawDetail must come after initData, since it writes into those fields. The status icon
 * and label change only for "fail" and "success"; "processing" or any other value keeps the
 * layout's defaults.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.model.RsQuerySingleWithdraw;

public class WithdrawResultView extends BaseDelegate {
    TextView titleView;
    TextView contactCustomerView;

    Button finishButton;
    ImageView statusIcon;
    TextView statusText;
    TextView cardTypeText;
    TextView amountText;
    TextView submitTimeText;
    TextView dealTimeText;
    TextView chargeText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_result;
    }

    @Override
    public void initData() {
        super.initData();
        // The view fields are null until this runs. Each findView result is cached by id in
        // BaseDelegate.
        titleView = findView(R.id.head_title);
        contactCustomerView = findView(R.id.tv_contact_customer);

        finishButton =findView(R.id.btn_withdraw_finish);
        statusIcon =findView(R.id.iv_success);
        statusText = findView(R.id.tv_success);
        cardTypeText = findView(R.id.tv_withdraw_card_type);
        amountText = findView(R.id.tv_withdraw_amountnum);
        submitTimeText = findView(R.id.tv_submit_time);
        dealTimeText = findView(R.id.tv_dealwith_time);
        chargeText = findView(R.id.tv_withdraw_chargenum);

        titleView.setText(R.string.wirhdraw_detail);
    }

    void showWithdrawDetail(RsQuerySingleWithdraw withdraw){
        // Builds the bank name followed by "(尾号" and the card number's last four digits, then a
        // closing parenthesis.
        cardTypeText.setText(withdraw.getData().getCard().getBankName()+"(尾号"+TextFormatter.lastFour(withdraw.getData().getCard().getCardNum())+")");
        // Concatenating with "" turns the value into a String before it reaches setText.
        amountText.setText(""+withdraw.getData().getRealAmount());
        // createDate and expectedTime must be numeric strings, because Long.valueOf throws
        // NumberFormatException otherwise. The parsed number goes to TextFormatter.formatDateTime.
        submitTimeText.setText("提交时间"+TextFormatter.formatDateTime(Long.valueOf(withdraw.getData().getCreateDate())));
        dealTimeText.setText("预计到账时间"+TextFormatter.formatDateTime(Long.valueOf(withdraw.getData().getExpectedTime())));
        chargeText.setText(""+withdraw.getData().getCharge());
        // Only the success branch changes the text color; the fail branch keeps the layout's color
        // and changes text and icon.
        if(withdraw.getData().getStatus().equals("processing")){
            // nothing to update while processing
        }else if(withdraw.getData().getStatus().equals("fail")){
            statusText.setText("提现失败");
            statusIcon.setImageResource(R.mipmap.icon_withdraw_fail);
        }else if(withdraw.getData().getStatus().equals("success")){
            statusText.setText("提现成功");
            statusText.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_333333));
            statusIcon.setImageResource(R.mipmap.icon_withdraw_sucess);
        }

    }

}
