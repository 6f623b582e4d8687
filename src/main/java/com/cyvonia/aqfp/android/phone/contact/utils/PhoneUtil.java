package com.cyvonia.aqfp.android.phone.contact.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;

/**
 * 通讯录拨号
 */
public class PhoneUtil {

	/**
	 * Shows the contact's name and phone number; "拨打" opens the dialer with the number and
	 * "发短信" a new message to it. A touch outside closes the dialog.
	 */
	public static void showMsgDialog(String name, final String phone, final Context context) {
		final CornerDialog dialog = new CornerDialog(context);
		dialog.setTitle(name);
		dialog.setTextContent(phone);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setPositiveButton("拨打", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				context.startActivity(intent);
			}
		});
		dialog.setNegativeButton("发短信", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
				context.startActivity(intent);
			}
		});
		dialog.showDialog();
	}
}
