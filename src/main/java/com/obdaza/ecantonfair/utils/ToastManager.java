/*
 * Shows short messages with an optional ok or error icon. The first call inflates one toast layout
 * into an overlay window and keeps it attached. Each later call only updates that view through
 * ToastHandler, which shows it and hides it after show_time milliseconds by a delayed message. If
 * the window cannot be added, the class switches for good to ordinary Toast objects built from the
 * same layout.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaza.ecantonfair.R;

public class ToastManager {
	private static WindowManager mWindowManager;
	private static View toast_view;
	private static ToastHandler handler;
	/**
	 * Starts true and is cleared once, when addView fails. It is never set back, so the fallback
	 * lasts for the rest of the process.
	 */
	private static boolean isCustomToast = true;

	public static void show(Context mContext, boolean iconType, String msgString) {
		int iconId = iconType ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon;
		show(mContext, iconId, msgString);
	}

	public static void show(Context mContext, String msgString) {
		show(mContext, 0, msgString);
	}

	public static void show(Context mContext, String msgString,int show_time) {
		show(mContext, 0, msgString,show_time);
	}

	public static void show(Context mContext, boolean iconType, int resId) {
		int iconId = iconType ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon;
		show(mContext, iconId, mContext.getResources().getString(resId));
	}

	public static void show(Context mContext, int iconID, String msgString) {
		show(mContext, iconID, msgString,2000);
	}
	/**
	 * Synchronized on the class, so two threads cannot both create the shared view. A null Context
	 * shows nothing.
	 */
	public static synchronized void show(Context mContext, int iconID,	String msgString,int show_time) {
	  if (mContext==null) {
		return;
	}
		if (isCustomToast) {
			if (toast_view == null) {
				toast_view = LayoutInflater.from(mContext.getApplicationContext()).inflate(	R.layout.toast, null);
				mWindowManager =  (WindowManager) mContext.getApplicationContext().getSystemService("window");
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				layoutParams.gravity = Gravity.BOTTOM;
				layoutParams.alpha = 0.85f;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				// A system-level overlay. FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches
				// and keys pass through to whatever lies beneath.
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				layoutParams.format = PixelFormat.TRANSLUCENT;
				// With bottom gravity, this lifts the window by 20% of the screen height; on a
				// 1920 px screen it sits about 384 px above the bottom edge.
				layoutParams.verticalMargin = 0.2f;
				layoutParams.windowAnimations = 0;
				try {
					mWindowManager.addView(toast_view, layoutParams);
				} catch (WindowManager.BadTokenException e) {
					// Current Android versions deny an ordinary app this window type: show plain toasts.
					toast_view = null;
					isCustomToast = false;
					// Runs again with isCustomToast false, so this second call takes the plain
					// Toast branch and cannot recurse further.
					show(mContext, iconID, msgString, show_time);
					return;
				}
				// Created only after addView succeeds, so handler is non-null whenever toast_view
				// is. new Handler() binds to the calling thread's Looper, so the first call must
				// come from a thread that has one, and all later toasts are handled there.
				handler = new ToastHandler();
			}
			Message message = Message.obtain(handler);
			message.what = ToastHandler.TOAST;
			message.obj = new MessageHolder(iconID, msgString);
			// The icon and text travel together as one MessageHolder in obj, and the duration
			// travels in arg1.
			message.arg1 = show_time;
			handler.sendMessage(message);
		} else {
			// This path builds a new view on every call and does not use show_time.
			Toast toast = new Toast(mContext);
			toast.setView(getToastView(mContext, iconID, msgString));
			toast.setDuration(10000);
			toast.show();
		}
	}

	private static View getToastView(Context mContext, int iconID, String msgString) {
		View localView = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
		TextView msg = (TextView) localView.findViewById(R.id.message);
		msg.setText(msgString);
		if (iconID != 0) {
			ImageView tip = (ImageView) localView.findViewById(R.id.toast_icon);
			tip.setImageResource(iconID);
		} else {
			ImageView tip = (ImageView) localView.findViewById(R.id.toast_icon);
			tip.setVisibility(View.GONE);
		}
		return localView;
	}

	private static class ToastHandler extends Handler {
		static final int TOAST = 111;
		static final int DISTOAST = 222;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOAST:
				// Cancels the hide still pending from an earlier toast, so a new message gets its
				// full show_time instead of vanishing early.
				this.removeMessages(DISTOAST);
				toast_view.setVisibility(View.VISIBLE);
				MessageHolder message = (MessageHolder) msg.obj;
				int iconID = message.icon_id;
				String msgString = message.toast_msg;
				TextView msg1 = (TextView) toast_view.findViewById(R.id.message);
				msg1.setText(msgString);
				if (iconID != 0) {
					ImageView tip = (ImageView) toast_view.findViewById(R.id.toast_icon);
					tip.setImageResource(iconID);
					// the view is reused, so an icon hidden by an earlier toast must be shown again
					tip.setVisibility(View.VISIBLE);
				} else {
					ImageView tip = (ImageView) toast_view.findViewById(R.id.toast_icon);
					tip.setVisibility(View.GONE);
				}
				this.sendEmptyMessageDelayed(DISTOAST, msg.arg1 );
				break;
			case DISTOAST:
				// The view stays attached to the window and is only hidden; the next TOAST message
				// makes it visible again.
				toast_view.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}

	}

	private static class MessageHolder {
		int icon_id;
		String toast_msg;

		MessageHolder(int mIcon_id, String msg) {
			this.icon_id = mIcon_id;
			this.toast_msg = msg;
		}
	}
}
