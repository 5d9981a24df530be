/*
 * Base fragment that gives subclasses injection, background requests, dialogs and toasts. onAttach
 * stores the activity as mContext, and getMyApplication casts it back, so injection in onCreate
 * and injectView depends on attach having come first; onDestroy clears it again. onCreateView
 * builds a BaseExecutor from this fragment, and async and sync hand tasks to it until stopTask
 * drops it. Subclasses override the empty onConnection, onProcessData and onException callbacks.
 * The request helpers turn failures into strings that validateResponse maps to toast messages.
 */
package com.obdaza.ecantonfair.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.ecantonfair.MyApplication;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.connection.BaseExecutor;
import com.obdaza.ecantonfair.connection.BaseTask;
import com.obdaza.ecantonfair.connection.OnTaskHandlerListener;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.task.base.MyAsyncTask;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.ProgressDialogUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.ToastManager;
import com.obdaza.ecantonfair.utils.dialog.DialogUtil;

import java.util.List;

/**
 * BaseFragment
 *
 */
public class BaseFragment extends Fragment implements OnTaskHandlerListener {
	private View view;

    /** 异步链接工具 */
	private BaseExecutor mConnectionTask;

	/** 上下文 */
	private Context mContext;

	/**
	 * Shared by the showProgress overloads so repeated calls reuse one visible dialog; only the
	 * no-argument dismissProgress resets it to null.
	 */
	protected Dialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach has set mContext, because getMyApplication casts that context to an
		// Activity.
		initInjector();
		
		notifiyApplicationActivityCreated();
	}

	
	private void initInjector() {
		getMyApplication().getInjector().injectResource(this);
		getMyApplication().getInjector().inject(this);
	}
	
	/**
	 * 获取MyApplication
	 * @return
	 */
	public MyApplication getMyApplication() {
		// Throws NullPointerException before onAttach or after onDestroy, when mContext is null.
		return ((MyApplication) ((Activity) mContext).getApplication());
	}
	
	private void notifiyApplicationActivityCreated() {
	} 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	/**
	 * 获取连接工具
	 * 
	 * @return 连接工具
	 */
	public BaseExecutor getConnectionTask() {
		return mConnectionTask;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The executor exists only from here on; a subclass that overrides onCreateView must call
		// super, or async and sync silently do nothing.
		mConnectionTask = new BaseExecutor(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 注入数据
	 * 
	 * @param view view
	 */
	protected void injectView(View view) {
		// Binds views found under the given root, then runs afterSetContentView so subclasses can
		// use the injected views there.
		getMyApplication().getInjector().injectView(this, view);
		this.afterSetContentView();
	}

	/**
	 * 注入数据后执行
	 */
	protected void afterSetContentView() {
	}

	/**
	 * 异步加载数据(各种请求通过调用该方法实现)
	 * 
	 * @param action 动作分辨接口
	 * @param params 参数
	 */
	public void async(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		this.async(task);
	}

	/**
	 * 异步加载数据
	 *
	 * @param action
	 * @param params
	 */
	public void asyncTask(int action ,Object... params) {

		// Bypasses mConnectionTask: a new MyAsyncTask is started with this fragment as its
		// handler, so stopTask does not reach it.
		new MyAsyncTask(action,this).execute(params);
	}


	/**
	 * 异步加载数据
	 * 
	 * @param task
	 */
	protected void async(Runnable task) {
		// Does nothing when the executor is absent, that is before onCreateView or after stopTask.
		if (StringHelper.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(task);
		}
	}

	/**
	 * 异步加载数据
	 * 
	 * @param task 请求任务
	 */
	private void async(BaseTask task) {
		if (StringHelper.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(task);
		}
	}

	/**
	 * 异步加载数据
	 * 
	 * @param action 动作分辨接口
	 * @param params 参数
	 */
	protected void sync(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		this.sync(task);
	}

	/**
	 * 同步加载数据
	 * 
	 * @param task 请求任务
	 */
	private void sync(BaseTask task) {
		if (StringHelper.notNull(mConnectionTask)) {
			// Unlike async, the task goes through connectInQueue rather than connectInPool.
			mConnectionTask.connectInQueue(task);
		}
	}

	/**
	 * 暂停任务
	 */
	protected void stopTask() {
		if (StringHelper.notNull(mConnectionTask)) {
			mConnectionTask.disconnect();
		}
		// From here, async and sync calls are ignored until onCreateView builds a new executor.
		mConnectionTask = null;
	}

	@Override
	public void onDestroy() {
		// Stops the executor and clears mContext, so getMyApplication cannot be used after this.
		this.stopTask();
		mConnectionTask = null;
		mContext = null;
		super.onDestroy();
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Default listener callbacks do nothing; subclasses override them and switch on the action
		// code.
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
	}

	protected Dialog showProgress(Context context) {
		return showProgress(context, "正在加载...");
	}

	protected Dialog showProgress(Context context, String msg) {

		return showProgress(context, msg, true);
	}

	protected Dialog showProgress(Context context, String msg,
			boolean cancelable) {
		// A new dialog is made only when none is showing: showProgress(ctx, "A") followed by
		// showProgress(ctx, "B") while the first is visible returns the first dialog, still
		// reading "A".
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialogUtils.getProgressDialog(context,
					"", msg, cancelable);
			mProgressDialog.show();
		}

		return mProgressDialog;
	}

	protected void dismissProgress(ProgressDialog progressDialog) {
		// Dismisses only the given dialog; mProgressDialog is left untouched.
		if ((null != progressDialog) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void dismissProgress() {
		// A dialog that exists but is not showing stays in the field; showProgress replaces it on
		// its next call anyway.
		if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 消息框
	 * 

	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 */
	protected void showAlarm(Context context, String message) {
		Dialog dialog = DialogUtil.getDialog(context, "温馨提示",
				message);
		// Hiding the cancel button and the view_position view leaves a single confirm button.
		dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.view_position).setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * 消息框
	 * 

	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 */
	protected void showAlarm(Context context, String title, String message) {
		Dialog dialog = DialogUtil.getDialog(context, title,
				message);
		dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.view_position).setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * 判断http请求的返回结果是否出错
	 * 

	 * @param context
	 * @param getRequestResult
	 * @return true表示无异常，false表示有异常
	 */
	protected boolean validateResponse(Context context, String getRequestResult) {
		// getRequestResult must be non-null. Branches are tried in order and the first match
		// decides: a result containing both " Exception : " and "-101" shows error_101 even if it
		// also contains "500".
		boolean isValable = true;
		String eStr = " Exception : ";
		// Checked before the exception codes, so the network marker wins over any code in the same
		// string.
		if (getRequestResult.contains("NetWorkNotConnected")) {
			showToast(context, R.string.error_100);
			isValable = false;
		} else if (getRequestResult.contains(eStr)
				&& getRequestResult.contains("-101")) {
			showToast(context, R.string.error_101);
			isValable = false;
		} else if (getRequestResult.contains(eStr)
				&& getRequestResult.contains("-102")) {
			showToast(context, R.string.error_102);
			isValable = false;
		} else if (getRequestResult.contains(eStr)
				&& getRequestResult.contains("-103")) {
			showToast(context, R.string.error_103);
			isValable = false;
		} else if (getRequestResult.contains(eStr)
				&& getRequestResult.contains("404")) {
			showToast(context, R.string.error_404);
			isValable = false;
		} else if (getRequestResult.contains(eStr)
				&& getRequestResult.contains("500")) {
			showToast(context, R.string.error_500);
			isValable = false;
		} else if (getRequestResult.contains("REQUEST_ERROR")) {
			showToast(context, R.string.error_104);
			isValable = false;
		}
		return isValable;
	}

	/**
	 * 消息框并且点击确定后跳转到登录页
	 * 

	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 */
	protected void showAlarmAndLogin(final Context context, String message,final Activity activity) {
		final Dialog dialog = DialogUtil.getDialog(context,
				"温馨提示", message);
		dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.view_position).setVisibility(View.GONE);
		TextView sureBtn = (TextView) dialog.findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The passed activity, not mContext, is the Intent's context; after the login
				// screen is started, AppManager's finishActivity is called.
				Intent loginIntent = new Intent(activity, ELoginActivity.class);
				startActivity(loginIntent);
				AppManager.getAppManager().finishActivity();
			}
		});
		dialog.show();
	}

	/**
	 * 根据http请求的异常信息，获取错误信息
	 * 

	 * @param e
	 *            异常信息
	 * @return
	 */
	protected String getRequestExceptionMsg(Exception e) {
		// A message (or none) without any of 101, 102, 103, 404 and 500 becomes REQUEST_ERROR;
		// otherwise it is returned unchanged. "-101" also satisfies the "101" test.
		String str = String.valueOf(e.getMessage());
		if (!(str.contains("101") || str.contains("102") || str.contains("103")
				|| str.contains("404") || str.contains("500"))) {
			str = "REQUEST_ERROR";
		}

		return str;
	}

	protected void showToast(Context context, String tip) {
        if (context != null)
		    ToastManager.show(context, tip);
	}

	protected void showToast(Context context, int tipId) {
		// Resolves the string resource through the given context; a null context skips both the
		// lookup and the toast.
		if (context != null)
		    ToastManager.show(context, context.getString(tipId));
	}

	/**
	 * Both views must be non-null; the hidden one is removed from layout with GONE.
	 */
	protected void changeView(View viewToShow, View viewToHidden) {
		viewToShow.setVisibility(View.VISIBLE);
		viewToHidden.setVisibility(View.GONE);
	}

	public void refresh(View v) {

	}

	public void setNoDatasTip(View view, String tip) {
		// Does nothing unless view is non-null and StringHelper treats tip as non-empty; a layout
		// without tv_notice is also ignored.
		if (view != null && !StringHelper.isEmpty(tip)) {

			// 没有数据
			final TextView tv_notice = (TextView) view
					.findViewById(R.id.tv_notice);
			if (tv_notice != null) {
				tv_notice.setText(tip);
			}
		}
	}

	/*
	 * 发送获取数据服务的请求，并返回结果
	 */
	protected String setRequestWithParamsResult(Context context,
			List<String> reqParams, String action, boolean isSession) {
		String getRequestResult = null;
		HttpUtil hu = null;
		try {
			// Any exception from the GET becomes a string from getRequestExceptionMsg instead of
			// propagating, so the caller can pass it to validateResponse.
			hu = new HttpUtil();
			getRequestResult = hu.doCantonfairGet(context, reqParams,
					action, isSession);

		} catch (java.lang.Exception e) {
			getRequestResult = getRequestExceptionMsg(e);
			e.printStackTrace();
		}
		return getRequestResult;
	}
	/*
	 * 
	 * 发送登录等post请求，获取返回结果
	 */
	protected String postRequestWithParamsResult(Context context,
			List<String> reqParams, String action, String sessionId) {
		String getRequestResult = null;
		HttpUtil hu = null;
		try {
			hu = new HttpUtil();
			// Same error conversion as the GET helper, but the arguments go in a different order:
			// session id, action, then parameters.
			getRequestResult = hu.doCantonfairPost(context, sessionId, action,
					reqParams);
		} catch (Exception e) {
			getRequestResult = getRequestExceptionMsg(e);
			e.printStackTrace();
		}
		return getRequestResult;
	}
	
	@Override
	public Object onConnectionInBase(int action, Object... params)
			throws Exception {
		// Base-level listener callbacks also default to doing nothing.
		return null;
	}

	@Override
	public void onProcessDataInBase(int action, Object data, Object... params) {
		
	}

	@Override
	public void onExceptionInBase(int action, Exception exception,
			Object... params) {
		
	}
}
