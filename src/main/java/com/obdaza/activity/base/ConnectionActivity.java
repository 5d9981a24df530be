/*
 * Base activity that gives subclasses dependency injection, background tasks, progress and alert
 * dialogs, response checks, back-key handling and keyboard hiding. onCreate builds a BaseExecutor
 * with this activity as its OnTaskHandlerListener, runs resource and field injection, then reports
 * the activity to the application; each setContentView overload injects views before calling the
 * afterSetContentView hook. async and sync wrap an action id and params in a BaseTask for the
 * executor, while asyncInBase runs a MyAsyncTask instead; subclasses receive results by overriding
 * the empty listener callbacks. getRequestExceptionMsg and validateResponse share one string
 * convention: exception messages become either text carrying a known code or "REQUEST_ERROR",
 * which validateResponse turns into toasts.
 */
package com.obdaza.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obdaza.ecantonfair.MyApplication;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.connection.BaseExecutor;
import com.obdaza.ecantonfair.connection.BaseTask;
import com.obdaza.ecantonfair.connection.OnTaskHandlerListener;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;
import com.obdaza.ecantonfair.task.base.MyAsyncTask;
import com.obdaza.ecantonfair.utils.ProgressDialogUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.ToastManager;
import com.obdaza.ecantonfair.utils.dialog.DialogUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * 自定义Activity
 */
public class ConnectionActivity extends FragmentActivity implements
        OnTaskHandlerListener{

    /**
     * Set to this instance in onCreate and cleared in onDestroy, so getActivity returns null once
     * the activity is destroyed.
     */
    private ConnectionActivity mActivity;

    /**
     * Created only in onCreate and set to null by stopTask, so after stopTask every async and sync
     * call is silently skipped for the rest of the activity's life.
     */
    private BaseExecutor mConnectionTask;

    /**
     * Time in milliseconds of the last back press on the product centre page; starting at 0 means
     * the first press always shows the exit tip.
     */
    private long exitTime = 0;

    /**
     * Shared by the showProgress overloads and dismissProgress(), so only one progress dialog is
     * tracked at a time.
     */
    protected Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Passing this makes the activity the handler for results of tasks started through async
        // and sync.
        mConnectionTask = new BaseExecutor(this);

        // Only resource and field injection run here; view injection waits for setContentView
        // because the views do not exist until a layout is set.
        initInjector();//初始化注入

        // Runs last, after the executor and injection are set up.
        notifiyApplicationActivityCreated();
    }

    /**
     * 初始化注入
     */
    private void initInjector() {
        getMyApplication().getInjector().injectResource(this);
        getMyApplication().getInjector().inject(this);
    }

    /**
     * Empty hook called at the end of every setContentView overload, after views are injected;
     * override it for view setup.
     */
    protected void afterSetContentView() {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // injectView must follow super.setContentView, because views can only be found once the
        // layout is attached.
        getMyApplication().getInjector().injectView(this);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getMyApplication().getInjector().injectView(this);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getMyApplication().getInjector().injectView(this);

        afterSetContentView();
    }

    /**
     * 获取Application
     *
     * @return
     */
    public MyApplication getMyApplication(){
        // The cast expects the application class to be MyApplication; any other class throws
        // ClassCastException.
        return (MyApplication) getApplication();
    }

    /**
     * 通知Application Activity已创建
     */
    private void notifiyApplicationActivityCreated(){
        getMyApplication().onActivityCreated(this);
    }

    /**
     * 获取ConnectionTask
     *
     * @return
     */
    public BaseExecutor getConnectionTask() {
        // Returns null after stopTask or onDestroy.
        return mConnectionTask;
    }

    /**
     * 方便使用异步加载
     *
     * @param action
     * @param params
     */
    public void async(int action, Object... params) {
        // The action id is what the callbacks receive to tell requests apart; params are passed
        // along unchanged.
        BaseTask task = new BaseTask(action, params);
        async(task);
    }

    public void asyncInBase(int action, Object... params) {
        // Runs outside mConnectionTask, so stopTask does not stop it, and it still starts when the
        // executor is null.
        MyAsyncTask task = new MyAsyncTask(action, this);
        task.execute(params);
    }

    protected void async(Runnable task) {
        // A null executor means stopTask already ran, so the task is dropped without error.
        if (StringHelper.notNull(mConnectionTask)) {
            mConnectionTask.connectInPool(task);
        }
    }

    /**
     * 方便Task使用
     *
     * @param task
     */
    private void async(BaseTask task) {
        if (StringHelper.notNull(mConnectionTask)) {
            mConnectionTask.connectInPool(task);
        }
    }

    /**
     * Same as async(int, Object...) but handed to the executor's queue instead of its pool.
     */
    protected void sync(int action, Object... params) {
        BaseTask task = new BaseTask(action, params);
        sync(task);
    }

    private void sync(BaseTask task) {
        if (StringHelper.notNull(mConnectionTask)) {
            mConnectionTask.connectInQueue(task);
        }
    }

    /**
     * Disconnects the executor and drops it; since only onCreate creates one, task calls after
     * this do nothing.
     */
    protected void stopTask() {
        if (StringHelper.notNull(mConnectionTask)) {
            mConnectionTask.disconnect();
        }
        mConnectionTask = null;
    }

    @Override
    protected void onDestroy() {
        // Stops tasks before super.onDestroy so the executor is released while the activity is
        // still valid.
        stopTask();
        mConnectionTask = null;
        mActivity = null;
        super.onDestroy();
    }

    protected ConnectionActivity getActivity() {
        return mActivity;
    }

    public Dialog showProgress(Context context) {
        // Uses the fixed default loading message.
        return showProgress(context, "正在加载...");
    }

    protected Dialog showProgress(Context context, String msg) {
        return showProgress(context, msg, true);
    }

    protected Dialog showProgress(Context context, String msg, boolean flag) {
        // A new dialog is built only when none exists or the current one is hidden; if one is
        // showing, it is returned unchanged and the new msg, context and flag are ignored.
        // Example: showProgress(ctx, "A") then showProgress(ctx, "B") still shows "A".
        if (mProgressDialog == null ||
                !mProgressDialog.isShowing()) {
            // flag is passed through unchanged to ProgressDialogUtils.
            mProgressDialog = ProgressDialogUtils.getProgressDialog(context, "", msg, flag);
            mProgressDialog.show();

        }

        return mProgressDialog;
    }

    /**
     * Dismisses only the given dialog and leaves mProgressDialog untouched.
     */
    public void dismissProgress(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissProgress() {
        // If the dialog is already hidden the field is kept, but showProgress still replaces it
        // next time because isShowing returns false.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Default OnTaskHandlerListener callbacks do nothing; subclasses override the ones matching
     * the action ids they start.
     */
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        return null;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {

    }

    @Override
    public void onException(int action, Exception e, Object... params) {

    }

    /**
     * 显示Toast消息
     *
     * @param context
     * @param sId     字符串的资源ID
     */
    public static void showToast(Context context, int sId) {
        // Resolves the string resource through the given context before showing it.
        ToastManager.show(context, context.getString(sId));
    }

    /**
     * 显示Toast消息
     *
     * @param context
     * @param sText   显示的内容
     */
    public static void showToast(Context context, String sText) {
        ToastManager.show(context, sText);
    }

    /**
     * 带时间长短的消息提示
     *
     * @param context
     * @param text
     * @param showTime
     */
    public static void showToast(Context context, String text, int showTime) {
        ToastManager.show(context, text, showTime);
    }

    /**
     * 显示只有确定按钮的提示框
     *
     * @param context 当前上下文
     * @param msg     显示的消息
     */
    protected void showAlarm(Context context, String msg) {
        // Hiding both the cancel button and view_position leaves a single-button dialog; the sure
        // button keeps whatever behaviour DialogUtil gives it.
        final Dialog dialog = DialogUtil.getDialog(context, "温馨提示", msg);
        // 隐藏取消按钮
        dialog.findViewById(R.id.btn_cancel)
                .setVisibility(View.GONE);
        dialog.findViewById(R.id.view_position)
                .setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * 显示带标题、只有确定按钮的提示框
     *
     * @param context 当前上下文
     * @param msg     显示的消息
     */
    protected void showAlarm(Context context, String title, String msg) {
        final Dialog dialog = DialogUtil.getDialog(context, title, msg);
        // 隐藏取消按钮
        dialog.findViewById(R.id.btn_cancel)
                .setVisibility(View.GONE);
        dialog.findViewById(R.id.view_position)
                .setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * 显示带标题、只有确定按钮的提示框
     *
     * @param context                当前上下文
     * @param msg                    显示的消息
     * @param percentHeightOfScreen
     */
    protected void showAlarm(Context context, String title, String msg, float percentHeightOfScreen) {
        // percentHeightOfScreen is passed straight to DialogUtil to size the dialog.
        final Dialog dialog = DialogUtil.getDialog(context, title, msg,
                percentHeightOfScreen);
        // 隐藏取消按钮
        dialog.findViewById(R.id.btn_cancel)
                .setVisibility(View.GONE);
        dialog.findViewById(R.id.view_position)
                .setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * 显示提示框，点击确定后通过反射调用context的指定方法
     *
     * @param context 当前上下文
     * @param msg     显示的消息
     */
    protected void showAlarmAndInvoke(final Activity context, String title,
                                      String msg, final String methodName,
                                      final Class[] paramTypes, final Object... params) {
        // The sure button dismisses the dialog and then calls a method on context by name, so
        // callers can name a callback without a listener class.
        final Dialog dialog = DialogUtil.getDialog(context, title, msg);
        TextView sureBtn = (TextView) dialog.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                try {
                    // getMethod finds only public methods, inherited ones included, and paramTypes
                    // must match the declared types exactly. Example: methodName "reload",
                    // paramTypes {int.class}, params 3 calls context.reload(3). Lookup and call
                    // failures are only printed, and the dialog is already closed.
                    context.getClass().getMethod(methodName, paramTypes)
                            .invoke(context, params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示提示框，点击确定后通过反射调用context的指定方法
     *
     * @param context 当前上下文
     * @param msg     显示的消息
     */
    protected void showAlarmAndInvoke(final Activity context, String title,
                                      String msg, boolean isRequired, final String methodName,
                                      final Class[] paramTypes, final Object... params) {
        final Dialog dialog = DialogUtil.getDialog(context, title, msg);
        TextView sureBtn = (TextView) dialog.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    context.getClass().getMethod(methodName, paramTypes)
                            .invoke(context, params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_cancel);
        // isRequired true keeps the cancel button visible, with whatever behaviour DialogUtil
        // gives it; false gives the same single-button layout as showAlarm.
        if (isRequired) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
            dialog.findViewById(R.id.view_position)
                    .setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * 带有关闭Activity的提示框
     *
     * @param context
     * @param msg
     * @param activity
     */
    protected void showAlarmAndFinish(Context context, String msg,
                                      final Activity activity) {
        final Dialog dialog = DialogUtil.getDialog(context, "温馨提示", msg);
        // 隐藏取消按钮
        dialog.findViewById(R.id.btn_cancel)
                .setVisibility(View.GONE);
        dialog.findViewById(R.id.view_position)
                .setVisibility(View.GONE);
        TextView sureBtn = (TextView) dialog.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes the passed activity through AppManager, which need not be this one.
                AppManager.getAppManager().finishActivity(activity);
            }
        });
        dialog.show();

    }

    /**
     * 带有关闭Activity的提示框
     *
     * @param context
     * @param msg
     * @param activity
     * @param flag     设置是否可以取消的Alarm
     */
    protected void showAlarmAndFinish(Context context, String msg,
                                      final Activity activity, boolean flag) {
        final Dialog dialog = DialogUtil.getDialog(context, "温馨提示", msg);
        // flag decides whether the dialog can be dismissed without pressing the sure button.
        dialog.setCancelable(flag);
        // 隐藏取消按钮
        dialog.findViewById(R.id.btn_cancel)
                .setVisibility(View.GONE);
        dialog.findViewById(R.id.view_position)
                .setVisibility(View.GONE);
        TextView sureBtn = (TextView) dialog.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppManager.getAppManager().finishActivity(activity);
            }
        });
        dialog.show();

    }

    protected void showAlarmAndLogin(Context context, String msg,
                                     final Activity activity) {
        // Same single-button layout as showAlarm, but the sure button opens ELoginActivity.
        final Dialog dialog = DialogUtil.getDialog(context, "温馨提示", msg);
        // 隐藏取消按钮
        dialog.findViewById(R.id.btn_cancel)
                .setVisibility(View.GONE);
        dialog.findViewById(R.id.view_position)
                .setVisibility(View.GONE);
        TextView sureBtn = (TextView) dialog.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // activity only supplies the Intent's context; startActivity runs on this
                // activity, then AppManager's no-argument finishActivity is called.
                Intent intent = new Intent(activity, ELoginActivity.class);
                startActivity(intent);
                AppManager.getAppManager().finishActivity();
            }
        });
        dialog.show();

    }

    /**
     * 带有登录Activity的提示框
     *
     * @param context
     * @param loginInfo 登录信息，[0]为手机号，[1]为密码
     * @param msg
     */
    protected void showAlarmAndLoginParams(Context context, final String[] loginInfo, String msg,
                                           final Activity activity, boolean isCancel) {
        // isCancel sets whether the dialog can be dismissed without choosing a button.
        final Dialog dialog = DialogUtil.getDialog(context, "温馨提示", msg);
        if (isCancel) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        // Both buttons open ELoginActivity: the sure button passes loginInfo[0] as MOBILE and
        // loginInfo[1] as PASSWORD, the cancel button passes only MOBILE.
        TextView sureBtn = (TextView) dialog.findViewById(R.id.btn_sure);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, ELoginActivity.class);
                // A null or empty loginInfo opens the login page with no extras.
                if (!StringHelper.isNull(loginInfo) && loginInfo.length > 0) {
                    intent.putExtra("MOBILE", loginInfo[0]);
                    intent.putExtra("PASSWORD", loginInfo[1]);
                }
                startActivity(intent);
                AppManager.getAppManager().finishActivity();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, ELoginActivity.class);
                if (!StringHelper.isNull(loginInfo) && loginInfo.length > 0) {
                    intent.putExtra("MOBILE", loginInfo[0]);
                }
                startActivity(intent);
                AppManager.getAppManager().finishActivity();
            }
        });

        dialog.show();

    }

    /**
     * 验证请求返回的数据
     *
     * @param context
     * @param responseString
     * @return true 返回正常的数据 false 返回异常
     */
    protected boolean validateResponse(Context context,
                                       final String responseString) {

        // Checks run in order and the first match wins, so "NetWorkNotConnected" beats every code.
        // Example: " Exception : -101 ... 500" shows error_101, not error_500. A "404" without "
        // Exception : " matches nothing and is treated as valid. responseString must not be null.
        boolean flag = true;
        if (responseString.contains("NetWorkNotConnected")) {

            showToast(context, R.string.error_100);
            flag = false;
        } else if (responseString.contains(" Exception : ")
                && responseString.contains("-101")) {

            showToast(context, R.string.error_101);
            flag = false;
        } else if (responseString.contains(" Exception : ")
                && responseString.contains("-102")) {
            showToast(context, R.string.error_102);
            flag = false;
        } else if (responseString.contains(" Exception : ")
                && responseString.contains("-103")) {
            showToast(context, R.string.error_103);
            flag = false;
        } else if (responseString.contains(" Exception : ")
                && responseString.contains("404")) {
            showToast(context, R.string.error_404);
            flag = false;
        } else if (responseString.contains(" Exception : ")
                && responseString.contains("500")) {
            showToast(context, R.string.error_500);
            flag = false;
        } else if (responseString.contains("REQUEST_ERROR")) {
            // "REQUEST_ERROR" is the text getRequestExceptionMsg returns for unrecognised
            // exceptions.
            showToast(context, R.string.error_104);
            flag = false;
        }
        // true only when no marker matched.
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys other than back return false and fall through to normal handling; back always
        // returns true, even after an exception, so the key counts as handled.
        try {
            // 只处理返回键
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // 获取当前Activity，判断是否为产品中心页
            Class currentClass = AppManager.getAppManager()
                    .currentActivity().getClass();
            // On the product centre page two back presses within 2000 ms exit the app via AppExit;
            // on any other page back finishes the current activity through AppManager.
            if (currentClass.equals(NewProductCentreActivity.class)) {
                // Example: tip at t=10000 sets exitTime; a press at 11500 (gap 1500) exits, while
                // a press at 12500 (gap 2500) shows the tip again and resets exitTime.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastManager.show(
                            mActivity,
                            getString(R.string.exit_to_login_tips));
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getAppManager().AppExit(
                            mActivity);
                }
            } else {
                AppManager.getAppManager()
                        .finishActivity();
            }
        } catch (Exception e) {
            // Errors such as having no current activity are only printed.
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public Object onConnectionInBase(int action, Object... params)
            throws Exception {
        return null;
    }

    @Override
    public void onProcessDataInBase(int action, Object data, Object... params) {

    }

    @Override
    public void onExceptionInBase(int action, Exception e, Object... params) {

    }

    /**
     * 根据异常得到所需的显示数据
     *
     * @param e
     * @return
     */
    protected String getRequestExceptionMsg(Exception e) {
        // String.valueOf turns a null message into the text "null", which then becomes
        // "REQUEST_ERROR".
        String result = String.valueOf(e.getMessage());
        // A message without "Exception", or without any of the five codes, becomes
        // "REQUEST_ERROR", which validateResponse maps to error_104.
        if (!result.contains("Exception")
                || !(result.contains("-101") || result.contains("-102")
                || result.contains("-103") || result.contains("404")
                || result.contains("500"))) {
            result = "REQUEST_ERROR";
        }
        return result;
    }


    @Override
    protected void onResume() {
        // onResume and onPause only call super and exist as override points.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Hides the soft keyboard only when the hardware keyboard is reported hidden, using the window
     * token of the focused view, and then finishes via AppManager when isFinish is true.
     */
    protected void hideInputMethod(Context mContext, Activity activity, boolean isFinish) {

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        try {
            if (mContext.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                //隐藏软键盘
                if (activity == null) {
                    // A null activity returns here, before the isFinish check, so no activity is
                    // finished in that case.
                    return;
                } else {
                    // With no focused view the binder is null and nothing is hidden.
                    IBinder binder = activity.getCurrentFocus() == null ? null : activity.getCurrentFocus().getWindowToken();
                    //隐藏软键盘
                    if (binder != null && imm != null) {
                        imm.hideSoftInputFromWindow(binder,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception, hiding is retried only when this window's soft input mode is
            // SOFT_INPUT_STATE_UNSPECIFIED.
            if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_UNSPECIFIED) {
                //隐藏软键盘
                if (imm != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            e.printStackTrace();
        }

        // Reached after the try or the catch, so finishing happens whether or not hiding worked,
        // except after the early return.
        if (isFinish) {
            AppManager.getAppManager().finishActivity();
        }

    }


}
