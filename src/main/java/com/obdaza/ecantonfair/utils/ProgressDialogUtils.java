/*
 * Builds the app's loading dialog from the loading_dialog style and dialog_loading layout, with
 * its frame animation already running and the message set; the caller shows and dismisses it.
 */
package com.obdaza.ecantonfair.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;

/**
 * The app's loading dialog.
 */
public class ProgressDialogUtils {

	/** A loading dialog with a running animation and msg; not shown yet. */
	public static Dialog getProgressDialog(Context context, String title, String msg, boolean cancelable) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setTitle(title);
		ImageView loading = (ImageView) dialog.findViewById(R.id.iv_loading);
		// The background must come from animation_loading before the cast below, which expects an
		// AnimationDrawable; starting it here means it is running when the dialog appears.
		loading.setBackgroundResource(R.drawable.animation_loading);
		((AnimationDrawable) loading.getBackground()).start();
		((TextView) dialog.findViewById(R.id.tv)).setText(msg);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
