/*
 * Shared base for the app's screens, built on ConnectionActivity. It offers title-bar helpers that
 * look up fixed view ids in a given activity, a scroll listener that hides a header view when
 * content moves away from the top and shows it again at the top, wrappers around HttpUtil that
 * return error text instead of throwing, and a family of goToLogin and suggessToLogin overloads
 * that open ELoginActivity for a result. mContext is set in onCreate, and the HTTP,
 * header-animation and login helpers read it, so they must not run before onCreate.
 */
package com.obdaza.activity.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.view.XListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseActivity extends ConnectionActivity {
	protected Context mContext;
	/**
	 * Every goToLogin overload starts ELoginActivity with this code (0x38d6, decimal 14550), so
	 * the login result comes back with it.
	 */
	protected final static int ACTIVITY_FOR_RESULT_REQUEST_CODE = 0x38d6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	protected void hideTitleLogo(Activity context) {
		// Requires the given activity's layout to contain btn_logo; there is no null check here.
		context.findViewById(R.id.btn_logo).setVisibility(View.GONE);
	}

	protected void hideTitle(Activity context) {
		TextView tv_title = ((TextView) context.findViewById(R.id.tv_title));
		tv_title.setVisibility(View.GONE);
	}

	/**
	 * 设置当前页面标题
	 * 
	 * @param context
	 * @param titleId
	 *            int 页面标题id
	 */
	protected void setTitle(Activity context, int titleId) {
		TextView tv = ((TextView) context.findViewById(R.id.tv_title));

		if (tv != null) {
			tv.setText(titleId);
		}
	}

	protected void setTitle(Activity context, String title) {
		TextView tv = (TextView) context.findViewById(R.id.tv_title);
		// A null or empty title leaves the current text in place.
		if (tv != null && !StringHelper.isEmpty(title)) {
			tv.setText(title);
		}
	}

	/**
	 * 显示当前页面标题栏'首页按钮'
	 * 
	 * @param context
	 */
	protected void showHome(final Activity context) {
		ImageButton bt_return = (ImageButton) context
				.findViewById(R.id.btn_home);
		if (bt_return != null) {
			bt_return.setVisibility(View.VISIBLE);
			bt_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The home button opens the product centre and closes the given activity
					// through AppManager, not through finish.
					Intent intent = new Intent(context,
							NewProductCentreActivity.class);
					startActivity(intent);
					AppManager.getAppManager().finishActivity(context);
				}
			});
		}
	}

	/**
	 * 显示当前页面标题栏左边'返回按钮'
	 * 
	 * @param context
	 */
	protected void showBackBtn(final Activity context) {
		ImageButton bt_return = (ImageButton) context
				.findViewById(R.id.btn_back);
		if (bt_return != null) {
			bt_return.setVisibility(View.VISIBLE);
			bt_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back button delegates to hideInputMethod with the flag true, passing
					// this screen's context and the target activity.
					hideInputMethod(mContext, context, true);
				}
			});
		}
	}

	/**
	 * 显示当前页面标题栏左边'返回按钮'2
	 * 
	 * @param context
	 */
	protected void showBackBtn2(final Activity context) {
		ImageButton bt_return = (ImageButton) context
				.findViewById(R.id.btn_back_transparency);
		if (bt_return != null) {
			bt_return.setVisibility(View.VISIBLE);
			bt_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideInputMethod(mContext, context, true);
				}
			});
		}
	}

	protected void showBackBtn(final Activity context, int resId) {
		ImageButton bt_return = (ImageButton) context.findViewById(resId);
		if (bt_return != null) {
			bt_return.setVisibility(View.VISIBLE);
			bt_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This variant closes an activity through AppManager's no-argument form rather
					// than finishing context directly.
					AppManager.getAppManager().finishActivity();
				}

			});
		}
	}

	/**
	 * True after scrolling hid the header; the list listeners show the header again only while it
	 * is true, so stopping at the top does not replay head_in unless the header was hidden.
	 */
	private boolean isHideInvoke = false;
	private View ll_company_title;
	private View view;

	/**
	 * Attaches a listener chosen by the view's type; other view types get none. The ScrollView
	 * branch is the else of the ExpandableListView test, not of the XListView test.
	 */
	public void pullDownHideHead(View view, final View ll_company_title) {
		this.view = view;
		this.ll_company_title = ll_company_title;
		if (view instanceof XListView) {
			XListView listview = (XListView) view;
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						}

						// Checked only when scrolling stops. For example, stopping with item 5
						// first hides the header and sets the flag; stopping again at item 0
						// clears the flag and shows it. Each stop past the first item runs the
						// hide branch again.
						if ((view.getFirstVisiblePosition() == 0)
								&& isHideInvoke == true) {
							isHideInvoke = false;
							ll_company_title.setVisibility(View.VISIBLE);
							Animation shake = AnimationUtils.loadAnimation(
									mContext, R.anim.head_in);
							ll_company_title.startAnimation(shake);
						} else if (view.getFirstVisiblePosition() > 0) {

							isHideInvoke = true;
							ll_company_title.setVisibility(View.GONE);
							Animation shake = AnimationUtils.loadAnimation(
									mContext, R.anim.head_out);
							ll_company_title.startAnimation(shake);
						}

						break;
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}

		if (view instanceof ExpandableListView) {
			ExpandableListView epListview = (ExpandableListView) view;

			epListview.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						}

						if ((view.getFirstVisiblePosition() == 0)
								&& isHideInvoke == true) {
							isHideInvoke = false;
							ll_company_title.setVisibility(View.VISIBLE);
							Animation shake = AnimationUtils.loadAnimation(
									mContext, R.anim.head_in);
							ll_company_title.startAnimation(shake);
						} else if (view.getFirstVisiblePosition() > 0) {

							isHideInvoke = true;
							ll_company_title.setVisibility(View.GONE);
							Animation shake = AnimationUtils.loadAnimation(
									mContext, R.anim.head_out);
							ll_company_title.startAnimation(shake);
						}

						break;
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}

		else if (view instanceof ScrollView) {
			final ScrollView scrollView = (ScrollView) view;
			scrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:

						// 获取上下滚动条位置
						int scrollY = v.getScrollY();
						// Checked only when the finger lifts: at the top with the header gone and
						// canScrollVertically(0) true, it shows the header; away from the top with
						// the header visible, it hides it.
						if (scrollY <= 0
								&& ll_company_title.getVisibility() == View.GONE
								&& scrollView.canScrollVertically(0)) {
							isHideInvoke = false;
							VLog.d("scroll view", "top");
							ll_company_title.setVisibility(View.VISIBLE);
							Animation shake = AnimationUtils.loadAnimation(
									mContext, R.anim.head_in);
							ll_company_title.startAnimation(shake);
						} else if (scrollY > 0
								&& ll_company_title.getVisibility() == View.VISIBLE) {
							isHideInvoke = true;
							ll_company_title.setVisibility(View.GONE);
							Animation shake = AnimationUtils.loadAnimation(
									mContext, R.anim.head_out);
							ll_company_title.startAnimation(shake);
						}

						break;
					default:
						break;
					}
					// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
					// normally.
					return false;
				}
			});
		}
	}

	protected void changeView(View viewToShow, View viewToHidden) {
		viewToShow.setVisibility(View.VISIBLE);
		viewToHidden.setVisibility(View.GONE);
	}

	/**
	 * Empty hook, so layouts can bind a refresh click to it and subclasses can override it.
	 */
	public void refresh(View v) {
	}

	public void setNoDatasTip(View view, String str) {
		if (view != null && !StringHelper.isEmpty(str)) {
			TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
			if (tv_notice != null) {
				tv_notice.setText(str);
			}
		}
	}

	/**
	 * 获取网络数据， Get
	 * 
	 * @param context
	 * @param partams
	 * @param url
	 * @param needAuth
	 * @return
	 */
	protected String setRequestWithParamsResult(Context context,
			List<String> partams, String url, boolean needAuth) {
		// Any exception becomes the text from getRequestExceptionMsg, so callers always get a
		// string and must tell errors from response data by its content.
		String result = "";
		try {
			result = new HttpUtil().doCantonfairGet(context, partams, url,
					needAuth);
		} catch (Exception e) {
			result = getRequestExceptionMsg(e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取网络数据，Post
	 * 
	 * @param context
	 * @param partams
	 * @param url
	 * @return
	 */
	protected String setRequestWithParamsResult(Context context,
			List<String> partams, String url) {
		String result = "";
		try {
			// The context parameter is not used here; mContext is passed to the POST call instead.
			result = new HttpUtil().doCantonfairPost(mContext, url, partams);
		} catch (Exception e) {
			result = getRequestExceptionMsg(e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取网络数据，Post
	 * 
	 * @param context
	 * @param sessionId
	 * @param partams
	 * @param url
	 * @return
	 */
	protected String setRequestWithParamsResult(Context context,
			String sessionId, List<String> partams, String url) {
		String result = "";
		try {
			// Same pattern as the other POST wrapper, with sessionId passed through to HttpUtil.
			result = new HttpUtil().doCantonfairPost(mContext, sessionId, url,
					partams);
		} catch (Exception e) {
			result = getRequestExceptionMsg(e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 清除消息通知
	 * 
	 * @param notification_id
	 */
	protected void clearChatNotification(int notification_id) {
		NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notiManager.cancel(notification_id);
	}

	/**
	 * 跳转至登录界面
	 * 
	 * @param context
	 */
	public void goToLogin(Context context) {
		// The cast requires context to be an Activity, or startActivityForResult cannot be
		// reached; LOGIN_TRIGGER is always sent as true.
		Intent intent = new Intent(context, ELoginActivity.class);
		intent.putExtra("LOGIN_TRIGGER", true);
		((Activity) context).startActivityForResult(intent,
				ACTIVITY_FOR_RESULT_REQUEST_CODE);

	}

	public void goToLogin(Context context, Integer action) {
		Intent intent = new Intent(context, ELoginActivity.class);
		intent.putExtra("LOGIN_TRIGGER", true);
		// TYPE carries the caller's action so the caller can tell which action asked for login.
		intent.putExtra("TYPE", action);
		((Activity) context).startActivityForResult(intent,
				ACTIVITY_FOR_RESULT_REQUEST_CODE);
	}

	public <T extends Serializable> void goToLogin(Context context,
			Integer action, String key, Serializable obj) {
		Intent intent = new Intent(context, ELoginActivity.class);
		intent.putExtra("LOGIN_TRIGGER", true);
		intent.putExtra("TYPE", action);
		intent.putExtra(key, obj);
		((Activity) context).startActivityForResult(intent,
				ACTIVITY_FOR_RESULT_REQUEST_CODE);
	}

	public void goToLogin(Context context, Integer action,
			HashMap<String, Serializable> obj) {
		// Any failure, such as a null map or a non-Activity context, is caught and printed, and
		// the login screen is then not opened.
		try {
			Intent intent = new Intent(context, ELoginActivity.class);
			intent.putExtra("LOGIN_TRIGGER", true);
			intent.putExtra("TYPE", action);
			Iterator<Map.Entry<String, Serializable>> i = obj.entrySet()
					.iterator();
			while (i.hasNext()) {
				Map.Entry<String, Serializable> entry = i.next();
				// Each map entry becomes an extra under its own key; a key equal to "TYPE" or
				// "LOGIN_TRIGGER" replaces the value set above.
				intent.putExtra(entry.getKey(), entry.getValue());
			}
			((Activity) context).startActivityForResult(intent,
					ACTIVITY_FOR_RESULT_REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean iSLogined() {
		// Logged in means the stored session string is non-empty.
		return !StringHelper.isEmpty(PreferencesUtils.getSession(mContext));
	}

	protected void suggessToLogin(Context context, Integer action) {
		// The method name and the Class array name goToLogin(Context, Integer), and the trailing
		// arguments are its values; this.mContext is passed, not the context parameter.
		showAlarmAndInvoke(this, "登录提示", "该功能需要登录后才能使用", "goToLogin",
				new Class[] { Context.class, Integer.class }, this.mContext,
				action);
	}

	public void suggessToLogin(Context context, Integer action, String key,
			Serializable obj) {
		// The types must match the target overload's declared parameter types in order, here
		// Context, Integer, String and Serializable.
		Class<?>[] classes = new Class[] { Context.class, Integer.class,
				String.class, Serializable.class };
		showAlarmAndInvoke(this, "登录提示", "该功能需要登录后才能使用", "goToLogin",
				classes, this.mContext, action, key, obj);
	}

	public void suggessToLogin(Context context, Integer action,
			HashMap<String, Serializable> obj) {
		// HashMap.class matches the declared parameter type of the map overload exactly, so the
		// map is passed whole to that goToLogin.
		Class<?>[] classes = new Class[] { Context.class, Integer.class,
				HashMap.class };
		showAlarmAndInvoke(this, "登录提示", "该功能需要登录后才能使用", "goToLogin",
				classes, this.mContext, action, obj);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
