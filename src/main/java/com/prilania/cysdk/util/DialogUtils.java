package com.prilania.cysdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	public void showAlert(Context context, String positiveMsg, String content, String negativeMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(content);
		builder.setTitle(positiveMsg);
		
		builder.setPositiveButton(negativeMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
	
	
}
