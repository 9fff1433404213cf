/*
 * Turns a list of account flow records into list rows, each showing a description, a formatted
 * time, the balance after that flow and a signed amount. The list is handed to the base adapter
 * through setData. A row view is inflated only when no reusable one is offered, and is then
 * refilled for each position.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.model.RsQueryFlows;

import java.util.List;

public class AccountDetailAdapter extends BaseListAdapter<RsQueryFlows.FlowsBean> {

    public AccountDetailAdapter( Context context, List<RsQueryFlows.FlowsBean> list) {
        super(context);
        this.context = context;
        this.setData(list);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null? 0: items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.account_detail_item, null);

        }

        RsQueryFlows.FlowsBean item = getItem(position);
        TextView tvTitle = ViewHolder.findView(convertView, R.id.tv_withdraw_title);
        TextView tvTime = ViewHolder.findView(convertView, R.id.tv_withdraw_time);
        TextView tvBalance = ViewHolder.findView(convertView, R.id.tv_balance);
        TextView tvChange = ViewHolder.findView(convertView, R.id.tv_money_change);

        tvTitle.setText(item.getDescribe());
        tvTime.setText(TextFormatter.formatDateSmart(item.getTime()));
        tvBalance.setText("余额¥" + item.getBalance());

        // Type 1 is shown as money coming in and type 2 as money going out; for example, type 2
        // with amount 50 gives "-50". Any other type does not set the change text.
        if (item.getType() == 1){

            tvChange.setText("+" + item.getAmount());

        } else if (item.getType() == 2){

            tvChange.setText("-" + item.getAmount());

        }


        return convertView;
    }
}
