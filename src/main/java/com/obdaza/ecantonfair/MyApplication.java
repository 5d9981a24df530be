/*
 * Application entry point that starts logcat capture, records the process-wide instance, caches
 * the screen size in CommonUtils and subscribes to network change events. onCreate runs these
 * steps in that order, so getInstance returns null until onCreate has run, and the screen
 * dimensions are set before any observer callback. The observer forwards connect and disconnect
 * events to this class, which records availability in networkAvailable and flips disconnetFlag for
 * the activity last passed to onActivityCreated.
 */
package com.obdaza.ecantonfair;

import android.annotation.SuppressLint;
import android.app.Application;

import com.obdaza.activity.base.ConnectionActivity;
import com.obdaza.ecantonfair.utils.CommonUtils;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.utils.log.LogcatHelper;
import com.ta.util.TAInjector;
import com.ta.util.netstate.TANetChangeObserver;
import com.ta.util.netstate.TANetWorkUtil;
import com.ta.util.netstate.TANetworkStateReceiver;

public class MyApplication extends Application {

	private TAInjector mInjector;
	private ConnectionActivity mCurrentActivity;
	private static MyApplication mApplication = null;

	protected Boolean networkAvailable = false;

	/**
	 * True while connected; a disconnect clears it and the next connect sets it again, so each
	 * branch runs once per transition.
	 */
	private boolean disconnetFlag = true;


	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		LogcatHelper.getInstance(this).start();
		mApplication = this;
		init();
		doOnCreate();
	}

    private void doOnCreate() {
        mNetChangeObserver = new TANetChangeObserver() {
            @Override
            public void onConnect(TANetWorkUtil.netType type) {
                super.onConnect(type);
                MyApplication.this.onConnect(type);
            }

            @Override
            public void onDisConnect() {
                super.onDisConnect();
                MyApplication.this.onDisConnect();
            }
        };
        TANetworkStateReceiver.registerObserver(mNetChangeObserver);
    }

	public TAInjector getInjector() {
		// Fetched on the first call and reused afterwards.
		if (mInjector == null) {
			mInjector = TAInjector.getInstance();
		}
		return mInjector;
	}

	private TANetChangeObserver mNetChangeObserver;

	/**
	 * Only the most recent activity is kept, and the disconnect and connect branches run only
	 * while one has been registered.
	 */
	public void onActivityCreated(ConnectionActivity act) {
		this.mCurrentActivity = act;
	}

	public static MyApplication getInstance() {
		return mApplication;
	}
	
	public void init(){
		CommonUtils.screenWidth = CommonUtils.getScreenWidth(MyApplication.this);
		CommonUtils.screenHeight = CommonUtils.getScreenHeight(MyApplication.this);
	}

    public void onDisConnect() {
        VLog.i(this,"-----------------------------network on myApplication onDisConnect");
        try {
            networkAvailable = false;
            // With no registered activity the flag is left alone on disconnect, so a later connect
            // doesn't flip it either.
            if (mCurrentActivity != null && disconnetFlag) {
                disconnetFlag = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onConnect(TANetWorkUtil.netType type) {
        VLog.i(this,"-----------------------------network on myApplication onConnect");
        try {
            networkAvailable = true;
            if (mCurrentActivity != null && !disconnetFlag) {
                disconnetFlag = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
