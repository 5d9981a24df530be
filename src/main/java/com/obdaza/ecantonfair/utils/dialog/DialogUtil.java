/*
 * Builds dialogs without showing them; the caller must call show(). The dialog uses one of two
 * layouts, picked by whether a title is given, and is centered at 80% of the screen width. The
 * short overloads fill in defaults and pass them to two full builders. One builder uses
 * wrap-content height; the other takes its height as a fraction of the screen height. Both wire
 * the sure button, and the cancel button when it is shown, so that a click only dismisses the
 * dialog. The context must be an Activity, because both builders cast it to read the display size.
 */
package com.obdaza.ecantonfair.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.utils.StringHelper;

/**
 * 自定義的dialog工具類。
 */
public class DialogUtil {
	/**
	 * 普通的一个dialog带取消和确定按钮的dialog
	 * 
	 * @param msg
	 * @return
	 */
	public static Dialog getDialog(Context context, String msg) {
		// No title and a cancel button, so the dialog_normal_notitle layout is inflated.
		return getDialog(context, null, msg, true);
	}

	/**
	 * 自定义的Dialog
	 * 
	 * @param msg
	 *            显示的文字
	 * @param ifShowCancelBtn
	 *            是否显示取消的按钮
	 * @return
	 */
	public static Dialog getDialog(Context context, String msg,
			boolean ifShowCancelBtn) {
		return getDialog(context, null, msg, ifShowCancelBtn);
	}

	/**
	 * 自定义的dialog 多了title
	 * 
	 * @param title
	 * @param msg
	 * @return
	 */
	public static Dialog getDialog(Context context, String title, String msg) {
		return getDialog(context, title, msg, true);
	}
	
	/**
	 * Fixes the height instead of wrapping it. For example, 0.5f on a screen 1920 px tall gives a
	 * content height of 960 px.
	 */
	public static Dialog getDialog(Context context, String title, String msg,float percentHeightOfScreen) {
		return getDialog(context, title, msg, true,percentHeightOfScreen);
	}
	
	/**
	 * 普通的dialog，无标题时布局为dialog_normal_notitle，否则为dialog_normal
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            显示的标题
	 * @param msg
	 *            显示的消息
	 * @param ifShowCancelBtn
	 *            是否显示取消的按钮 true 显示，false 不显示
	 * @return 一个dialog
	 */
	public static Dialog getDialog(Context context, String title, String msg,
			boolean ifShowCancelBtn) {
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		View view;
		// An empty or absent title picks the layout without a title. tv_title is only looked up
		// further down when a title is given, so only with dialog_normal.
		if (StringHelper.isEmpty(title)) {
			view = LayoutInflater.from(context).inflate(
					R.layout.dialog_normal_notitle, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.dialog_normal,
					null);
		}
		// The cast throws ClassCastException for a non-Activity context. The width is truncated to
		// an int: a 1080 px display gives 864 px.
		int widthScreen = (int) (((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() * 0.8);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthScreen,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 设置dialog在屏幕中间
		window.getAttributes().gravity = Gravity.CENTER;
		// The gravity is set on the attributes object and then set back on the window, so the
		// change applies to the window.
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		// Confirm only dismisses the dialog and reports nothing back to the caller.
		TextView btnshare = (TextView) dialog.findViewById(R.id.btn_sure);
		btnshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_cancel);
		// Both layouts need btn_cancel, line_in_btns and view_position. findViewById returns null
		// for a missing id, and the call on it then throws.
		if (ifShowCancelBtn) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			cancelBtn.setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.line_in_btns).setVisibility(View.GONE);
		} else {
			dialog.findViewById(R.id.view_position).setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(title)) {
			TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
			if (!StringHelper.isEmpty(title)) {
				titleTv.setText(title);
			}
		}
		TextView msgTv = (TextView) dialog.findViewById(R.id.tv_msg);
		// An empty message keeps whatever text the layout defines.
		if (!StringHelper.isEmpty(msg)) {
			msgTv.setText(msg);
		}
		return dialog;
	}
	
	
	public static Dialog getDialog(Context context, String title, String msg,
			boolean ifShowCancelBtn,float percentHeightOfScreen) {
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		View view;
		if (StringHelper.isEmpty(title)) {
			view = LayoutInflater.from(context).inflate(
					R.layout.dialog_normal_notitle, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.dialog_normal,
					null);
		}
		int widthScreen = (int) (((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() * 0.8);
		// The height is the screen height times the fraction, truncated. For example, 1280 × 0.3f
		// gives 384 px.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthScreen,
				(int)(((Activity) context).getWindowManager()
						.getDefaultDisplay().getHeight()*percentHeightOfScreen));
		dialog.setContentView(view, params);
		Window window = dialog.getWindow();
		// 设置dialog在屏幕中间
		window.getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);		
		TextView btnshare = (TextView) dialog.findViewById(R.id.btn_sure);
		btnshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Unlike the wrap-content builder, cancel is only looked up in this branch.
		if (ifShowCancelBtn) {
			TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			cancelBtn.setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.line_in_btns).setVisibility(View.GONE);
		} else {
			// Only view_position is hidden here. btn_cancel keeps the layout's own visibility and
			// has no listener.
			dialog.findViewById(R.id.view_position).setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(title)) {
			TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
			if (!StringHelper.isEmpty(title)) {
				titleTv.setText(title);
			}
		}
		TextView msgTv = (TextView) dialog.findViewById(R.id.tv_msg);
		if (!StringHelper.isEmpty(msg)) {
			msgTv.setText(msg);
		}
		return dialog;
	}
	

}
