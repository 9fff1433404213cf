/*
 * Shows a simple alert with a title, a message and one button that only dismisses it; the Context
 * passed in must be able to host a dialog.
 */
package com.prilania.cysdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	public void showAlert(Context context, String title, String content, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(content);
		builder.setTitle(title);
		
		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
	
	
}
