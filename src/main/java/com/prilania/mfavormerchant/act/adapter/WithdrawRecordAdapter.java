/*
 * Shows one withdrawal record per row: the creation date as formatted time, the real amount with a
 * minus sign, and a status label and color. Rows are recycled through BaseListAdapter's ViewHolder
 * cache, so each field is set again on every bind.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.core.model.RsQueryWithdraw;
import com.prilania.mfavormerchant.core.common.TextFormatter;

import java.util.List;

/**
 * 提现记录
 */

public class WithdrawRecordAdapter extends BaseListAdapter<RsQueryWithdraw.DataBean> {
    /**
     * setData copies the list; a null list leaves items null, and getCount then reports 0.
     */
    public WithdrawRecordAdapter(Context context, List<RsQueryWithdraw.DataBean> list) {
        super(context);
        this.context = context;
        setData(list);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in, so a recycled row keeps its
        // tag cache and its earlier texts.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_record_item,null);
        }
        RsQueryWithdraw.DataBean dataBean = getItem(position);
        TextView titleTV = ViewHolder.findView(convertView,R.id.tv_withdraw_title);
        TextView timeTV = ViewHolder.findView(convertView,R.id.tv_withdraw_time);
        TextView amountTV = ViewHolder.findView(convertView,R.id.tv_withdraw_amount);
        TextView statusTV = ViewHolder.findView(convertView,R.id.tv_withdraw_status);

        // The title is reset on every bind because a recycled row last used for a failed record
        // still shows the failure title.
        titleTV.setText("提现");
        timeTV.setText(TextFormatter.formatDateSmart(dataBean.getCreateDate()));
        // A real amount of 50 is shown as "-50".
        amountTV.setText("-"+dataBean.getRealAmount());
        // processing and success both use color_333333; fail switches the color to color_ff0000
        // and also replaces the title.
        if (dataBean.getStatus().equals("processing")) {
            statusTV.setText("处理中");
            statusTV.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
        } else if (dataBean.getStatus().equals("success")) {
            statusTV.setText("成功");
            statusTV.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
        } else if (dataBean.getStatus().equals("fail")) {
            statusTV.setText("失败");
            titleTV.setText("提现失败退回");
            statusTV.setTextColor(ContextCompat.getColor(context,R.color.color_ff0000));
        }
        return convertView;
    }
}
