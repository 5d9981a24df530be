/*
 * Runs a one-time paged introduction: one page and one indicator dot per image address in
 * imgUrlStr, with a start button that appears only on the last page. afterSetContentView builds
 * the pages and dots in the same loop, so page i, dot i and address i share an index. Page changes
 * reach selectPoint through onPageSelected, which redraws every dot and toggles the button.
 * Pressing the button runs start, which stores the "BOOLEAN" flag as false in the
 * "<package>_configinfo" preferences and opens NewProductCentreActivity; StartUpActivity reads
 * that flag to skip this screen on later launches.
 */
package com.obdaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.obdaza.activity.base.BaseActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.TViewPagerAdapter;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.view.imageview.MyImageView;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public TViewPagerAdapter pagerAdapter;
	LayoutInflater inflater;
	AQuery mAq;
	/**
	 * This private field hides BaseActivity's protected mContext, so it has to be assigned here
	 * even though the base onCreate sets its own copy; getPointDrawable and start read this one.
	 */
	private Context mContext;

	@TAInjectView(id = R.id.ll_point)
	private LinearLayout ll_point;
	@TAInjectView(id = R.id.vPager)
	private ViewPager mPager;

	@TAInjectView(id = R.id.btn_start)
	private Button btn_start;

	private int selectedPage;
	/**
	 * Pages in display order; index i holds the page built for imgUrlStr[i].
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * The array length fixes the page count, the dot count and the last index that shows the start
	 * button: with four entries the pages are 0 to 3.
	 */
	private String[] imgUrlStr = {
			"http://pic.58pic.com/58pic/16/77/39/81q58PICxzY_1024.jpg",
			"http://pic.58pic.com/58pic/16/46/26/58PIC4G58PICAxN_1024.jpg",
			"http://imges001.haituwang.com/d2/2014/09/14/278/d91f256c-6f48-4d11-bf87-3f3ff1dfe725.jpg",
			"http://pic.58pic.com/58pic/16/46/26/27558PICZvx_1024.jpg"

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inflater and mContext are assigned before setContentView, and afterSetContentView reads
		// both.
		inflater = LayoutInflater.from(this);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void afterSetContentView() {
		// The start button stays hidden until selectPoint reaches the last page.
		btn_start.setVisibility(View.GONE);
		if (imageViews == null) {
			imageViews = new ArrayList<ImageView>();
		}
		if (views == null) {
			views = new ArrayList<View>();
		}
		for (int i = 0; i < imgUrlStr.length; i++) {
			ImageView point = (ImageView) inflater.inflate(R.layout.point,
					null);

			View view = inflater.inflate(R.layout.fragment_guide1, null);
			MyImageView iv_show = (MyImageView) view
					.findViewById(R.id.iv_show);
			iv_show.setScaleType(ImageView.ScaleType.FIT_XY);
		
			// One AQuery is built from the first page's view and reused; id(iv_show) below
			// retargets it at each page's image before that page's load call receives it.
			if (mAq == null) {
				mAq = new AQuery(view);
			}
			mAq.id(iv_show);

			

			// The first dot gets the same drawable selectPoint gives the selected position,
			// matching the pager opening on page 0.
			if (i == 0) {
				point.setImageDrawable(getPointDrawable(R.drawable.point_normal15));
			} else {
				point.setImageDrawable(getPointDrawable(R.drawable.point_pressed15));
			}
			// 使用AQuery类载入网络图片
			ImageLoadUtil.loadImage(mAq, mContext, imgUrlStr[i], 0, R.anim.imageview_set);
			
			views.add(view);
			ll_point.addView(point);
		}
		pagerAdapter = new TViewPagerAdapter<View>(views, true);
		mPager.setAdapter(pagerAdapter);
		// 设置当前页
		mPager.setCurrentItem(selectedPage);
		mPager.setOnPageChangeListener(this);
		// Keeps two pages on each side of the current one alive, so with four pages all of them
		// stay built while swiping.
		mPager.setOffscreenPageLimit(2);

		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				start();
			}
		});

	}

	/**
	 * Depends on mContext, which is set in onCreate.
	 */
	public Drawable getPointDrawable(int resid) {
		return mContext.getResources().getDrawable(resid);
	}

	// 实现OnPageChangeListener接口的回调
	// 当滑动状态改变时调用
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 当滑动时调用
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 : 当前页面，及你点击滑动的页面
		// arg1:当前页面偏移的百分比
		// arg2:当前页面偏移的像素位置

	}

	private void start() {
		// The preference file name and the "BOOLEAN" key must match what StartUpActivity reads, or
		// the introduction would appear again on the next launch.
		SharedPreferences mUserShareConfig = mContext.getSharedPreferences(
				mContext.getPackageName() + "_configinfo",
				Context.MODE_MULTI_PROCESS);

		if (StringHelper.notNull(mUserShareConfig)) {
			SharedPreferences.Editor edit = mUserShareConfig.edit();
			edit.putBoolean("BOOLEAN", false);
			// commit writes synchronously, so the flag is stored before the next activity starts.
			edit.commit();
		}

		Intent intent = new Intent(mContext, NewProductCentreActivity.class);
		startActivity(intent);
		// Closes this screen through AppManager, so going back from the product centre does not
		// return to the introduction.
		AppManager.getAppManager().finishActivity(GuideActivity.class);
	}

	/**
	 * Relies on ll_point holding exactly one ImageView per address, in the same order as the
	 * pages.
	 */
	private void selectPoint(int position) {
		for (int i = 0; i < imgUrlStr.length; i++) {
			ImageView p = (ImageView) ll_point.getChildAt(i);
			if (position == i) {
				p.setImageDrawable(getPointDrawable(R.drawable.point_normal15));
			} else {
				p.setImageDrawable(getPointDrawable(R.drawable.point_pressed15));
			}
		}
		// With four addresses, position 3 shows the button and positions 0 to 2 hide it again,
		// including after swiping back from the end.
		if (position == imgUrlStr.length - 1) {
			btn_start.setVisibility(View.VISIBLE);
		} else {
			btn_start.setVisibility(View.GONE);
		}

	}

	// 当新的页面被选中时调用
	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		selectPoint(position);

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
