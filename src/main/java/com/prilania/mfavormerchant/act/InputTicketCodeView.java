/*
 * Sets up the screen for entering a ticket code by hand. It looks up the code input, the confirm
 * button and the header, then titles the header; clicks are left to the host.
 */
package com.prilania.mfavormerchant.act;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.widget.SplitNumEditText;

public class InputTicketCodeView extends BaseDelegate
{
	private TextView confirmButton;
	private RelativeLayout headBackLayout;  //头部和返回键
	private TextView titleText;    //title
	/**
	 * Package-private and, like the other views, null until initData runs.
	 */
	SplitNumEditText  codeInput;

	@Override
	public int getLayoutId ()
	{
		return R.layout.activity_input_ticket_code;
	}

	@Override
	public void initData ()
	{
		super.initData();
		codeInput=findView(R.id.et_ticket_code);
		confirmButton=findView(R.id.btn_comfirm);
		headBackLayout=findView(R.id.head_back_relative);
		titleText=findView(R.id.head_title);
		titleText.setText("输入券码核销");
	}
}
