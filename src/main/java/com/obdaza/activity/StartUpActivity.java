/*
 * Splash screen that plays a fade animation on iv_start and, when it ends, sends the user either
 * to GuideActivity on a first launch or to NewProductCentreActivity otherwise. The choice rests on
 * the "BOOLEAN" flag in the "<package>_configinfo" preferences, which defaults to true and is set
 * to false by GuideActivity.start. The screen is forced to portrait in onResume.
 */
package com.obdaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obdaza.activity.base.BaseActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;
import com.obdaza.ecantonfair.utils.CommonUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.ta.annotation.TAInjectView;

import java.util.Timer;

public class StartUpActivity extends BaseActivity {
	private Timer timer;
	private final static int ACTION_LOGIN = 1231;
	private final static int ACTION_CHECK_LOGIN = 1321;
	@TAInjectView(id = R.id.iv_start)
	private View iv_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_index);
		// Sets the shared static version-check flag on CommonUtils each time this screen is
		// created.
		CommonUtils.IF_CHECK_VERSION = true;
	}

	@Override
	protected void afterSetContentView() {
		init();
	}

	private void init() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.startalpha);
		iv_start.startAnimation(animation);
		// Navigation happens only in onAnimationEnd, so the splash stays on screen for the whole
		// animation.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			};

			@Override
			public void onAnimationRepeat(Animation animation) {
			};

			@Override
			public void onAnimationEnd(Animation animation) {
				SharedPreferences mUserShareConfig = mContext
						.getSharedPreferences(mContext.getPackageName()
								+ "_configinfo", Context.MODE_MULTI_PROCESS);

				Intent intent = null;
				// If the preferences object is null, neither branch runs and the splash stays
				// open.
				if (StringHelper.notNull(mUserShareConfig)) {
					// 是否第一次启动
					boolean isFirstStart = mUserShareConfig.getBoolean(
							"BOOLEAN", true);

					if (isFirstStart) {
						intent = new Intent(mContext, GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						intent = new Intent(mContext,
								NewProductCentreActivity.class);
						startActivity(intent);
						// Closes an activity through AppManager's no-argument form before this
						// screen finishes itself.
						AppManager.getAppManager().finishActivity();
						finish();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Requests portrait only when another orientation is set, before the base onResume runs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
