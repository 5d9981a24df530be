/*
 * Hosts two product fragments in a pager, the information fragment at index 0 and the industry
 * fragment at index 1, and opens on index 1. The tab click handlers restyle the tab bar, change
 * the title, stop the hidden fragment's carousel timer, start the shown one's and then move the
 * pager. The scan button opens the scanner. The third tab opens the profile screen when a session
 * is stored and the login screen otherwise.
 */
package com.obdaza.ecantonfair.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdaza.activity.base.BaseActivity;
import com.obdaza.activity.camara.ScanActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.fragment.base.MyFragmentPagerAdapter;
import com.obdaza.ecantonfair.fragment.product.IndustryNewProductFragment;
import com.obdaza.ecantonfair.fragment.product.NewProductInformationFragment;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.utils.DisplayUtil;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.view.MyViewPager;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;

/**  
 * @Description:(新品中心) 
 */
public class NewProductCentreActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Sent with the login screen; onActivityResult has an empty body, so that result is not acted
	 * on.
	 */
	private static final int REQUESTCODE_USRE_INFO = 1232;
	private IndustryNewProductFragment newProductCenterFragment;
	private NewProductInformationFragment recommendationFragment;// 新品资讯
	@TAInjectView(id = R.id.tv_title)
	private TextView tv_title;
	@TAInjectView(id = R.id.btn_user)
	private ImageButton btn_user;
	@TAInjectView(id = R.id.btn_scan)
	private ImageButton btn_scan;
	@TAInjectView(id = R.id.viewpager)
	private MyViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>(); // fragment列表
	/**
	 * Index into fragments: 0 is the information fragment and 1 the industry fragment; 1 is the
	 * starting page.
	 */
	private int selectedPage = 1;
	public MyFragmentPagerAdapter pagerAdapter;
	
	@TAInjectView(id = R.id.radio_group)
	private RadioGroup radio_group;
	@TAInjectView(id = R.id.radiobtn_one)
	private RadioButton radiobtn_one;
	@TAInjectView(id = R.id.radiobtn_two)
	private RadioButton radiobtn_two;

	public Context mContext;
	public static int netSize = 4;

	private ImageView mimage2;
	private ImageView mimage1;
	private ImageView mimage3;
	private TextView mtv1;
	private TextView mtv2;
	private TextView mtv3;
	private LinearLayout mll1;
	private LinearLayout mll2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(NewProductCentreActivity.this);
		mContext = this;
		setContentView(R.layout.activity_new_product_centre);
		mimage1 = (ImageView) findViewById(R.id.main_iv1);
		mimage2 = (ImageView) findViewById(R.id.main_iv2);
	    mtv1= (TextView) findViewById(R.id.main_tv1);
        mtv2= (TextView) findViewById(R.id.main_tv2);
		mll1 = (LinearLayout) findViewById(R.id.ll1);
		mll2 = (LinearLayout) findViewById(R.id.ll2);
		// Initial tab styling marks tab 1 as selected, matching selectedPage 1.
		mimage1.setBackgroundResource(R.drawable.home_tab1_sel);
		mimage2.setBackgroundResource(R.drawable.home_tab2_nor);
		mll1.setBackgroundColor(0xffbebebe);
	}
	@Override
	protected void afterSetContentView() {
		tv_title.setPadding(DisplayUtil.dip2px(mContext, 16), 0, 0, 0);
		setTitle(this, mContext.getResources().getString(R.string.new_product_center));
        btn_user.setVisibility(View.GONE);
        recommendationFragment = new NewProductInformationFragment();
        // The order of these adds fixes the pager indices that selectedPage refers to.
        fragments.add(recommendationFragment);
        newProductCenterFragment = new IndustryNewProductFragment();
        fragments.add(newProductCenterFragment);

		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(pagerAdapter);
		addListeners();
		// With only two pages, a limit of 2 keeps both fragments in memory, so the tab handlers
		// can reach both carousels.
		mPager.setOffscreenPageLimit(2);
		mPager.setTouchIntercept(false);//手动切换fragment
		mPager.setCurrentItem(selectedPage);
	}

	private void addListeners() {
		btn_user.setOnClickListener(this);
		btn_scan.setOnClickListener(this);
		btn_scan.setVisibility(View.VISIBLE);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void setActivityTitle(Activity activity, String title) {
		setTitle(activity, title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user:
			// An empty stored session counts as logged out; in that case the click does nothing.
			boolean isLoggedOut = StringHelper.isEmpty(PreferencesUtils.getSession(mContext));
			VLog.i(NewProductCentreActivity.this, "SessionId=" + PreferencesUtils.getSession(mContext));
			if (!isLoggedOut) {
				startActivity(new Intent(mContext, EUserModifyActivity.class));
			}
			break;
		// 扫描
		case R.id.btn_scan:
			startActivity(new Intent(mContext, ScanActivity.class));
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	public void main_tab1_click(View view){
		mimage1.setBackgroundResource(R.drawable.home_tab1_sel);
		mtv1.setTextColor(0xfffb5643);
		mimage2.setBackgroundResource(R.drawable.home_tab2_nor);
		mtv2.setTextColor(0xff757575);
		mll1.setBackgroundColor(0xffbebebe);
		mll2.setBackgroundColor(0xffcecece);
		selectedPage = 1;
		setActivityTitle(this, mContext.getResources().getString(R.string.new_product_center));
		// The hidden fragment's carousel is stopped before the visible one starts, so only one
		// timer runs at a time.
		recommendationFragment.viewFlow.stopAutoFlowTimer();
		newProductCenterFragment.viewFlow.startAutoFlowTimer();
		mPager.setCurrentItem(selectedPage);
	}
	public void main_tab2_click(View view){
		mimage1.setBackgroundResource(R.drawable.home_tab1_nor);
		mtv1.setTextColor(0xff757575);
		mimage2.setBackgroundResource(R.drawable.home_tab2_sel);
		mtv2.setTextColor(0xfffb5643);
		mll1.setBackgroundColor(0xffcecece);
		mll2.setBackgroundColor(0xffbebebe);
		selectedPage = 0;
		setActivityTitle(this, mContext.getResources().getString(R.string.recommendaion));
		newProductCenterFragment.viewFlow.stopAutoFlowTimer();
		recommendationFragment.viewFlow.startAutoFlowTimer();
		mPager.setCurrentItem(selectedPage);
	}
	public void main_tab3_click(View view){
		// Logged-in users go straight to the profile; others get the login screen, started for a
		// result under REQUESTCODE_USRE_INFO.
		boolean isLoggedOut = StringHelper.isEmpty(PreferencesUtils.getSession(mContext));
		VLog.i(NewProductCentreActivity.this, "SessionId=" + PreferencesUtils.getSession(mContext));
		if (!isLoggedOut) {
			startActivity(new Intent(mContext, EUserModifyActivity.class));
		} else {
			startActivityForResult(new Intent(mContext, ELoginActivity.class), REQUESTCODE_USRE_INFO);// 个人信息
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try{
		switch (checkedId) {
		case R.id.radiobtn_one:
			selectedPage = 0;
			setActivityTitle(this, mContext.getResources().getString(R.string.recommendaion));
			radiobtn_two.setSelected(false);
			newProductCenterFragment.viewFlow.stopAutoFlowTimer();
			recommendationFragment.viewFlow.startAutoFlowTimer();
			break;
		case R.id.radiobtn_two:
			selectedPage = 1;
			setActivityTitle(this, mContext.getResources().getString(R.string.new_product_center));
			radiobtn_one.setSelected(false);
			recommendationFragment.viewFlow.stopAutoFlowTimer();
			newProductCenterFragment.viewFlow.startAutoFlowTimer();
			break;
		}
		// Moves the pager after the title and timers have been switched for the chosen index.
		mPager.setCurrentItem(selectedPage);
		}catch(Exception e){
			// If a timer call throws, the pager is still moved to the chosen page.
			mPager.setCurrentItem(selectedPage);
			  e.printStackTrace();
		}
	}

}
