/*
 * Shows a paged, pull-to-refresh list of product recommendations for one industry, with an
 * auto-scrolling banner carousel as the list header. afterSetContentView reads the industry id,
 * builds the header and starts two requests. onConnection runs the HTTP GET chosen by the action
 * code, and onProcessData turns that result into list rows or banner pages. Paging state lives in
 * page, which onRefresh and refresh reset to 1 and onLoadMore advances before each request. The
 * banner count is kept in the static netSize, which the swipe listener and the handler callback
 * both use to map a growing flow position onto one indicator dot.
 */
package com.obdaza.ecantonfair.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.activity.base.BaseActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.ImageAdapter;
import com.obdaza.ecantonfair.adapter.product.NewProductInformationAdapter;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.model.cantonfair.Banners;
import com.obdaza.ecantonfair.model.cantonfair.PoductNewsResult;
import com.obdaza.ecantonfair.model.cantonfair.ProductNewsList;
import com.obdaza.ecantonfair.utils.BitmapUtil;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.utils.handler.ViewPagerHandler;
import com.obdaza.ecantonfair.view.XListView;
import com.obdaza.ecantonfair.view.imageview.MyImageView;
import com.obdaza.ecantonfair.view.viewpager.ViewFlow;
import com.ta.annotation.TAInjectView;
import com.ta.common.Arrays;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewProductInformationActivity extends BaseActivity implements XListView.IXListViewListener {

	@TAInjectView(id = R.id.listview)
	private XListView listview;
	@TAInjectView(id = R.id.view_no_datas)
	private View view_no_datas;

	NewProductInformationAdapter adapter;
	/**
	 * Action codes that pair each request built in onConnection with its handling branch in
	 * onProcessData.
	 */
	private final static int AC_GET_BANNERS = 1256930;// 获取banner
	private static final int AC_PRODUCT_NEWS_LIST = 3242;
	private AQuery aq;
	private TextView tv_title_bar;
	private ArrayList<View> views = new ArrayList<View>();
	public Context mContext;
	private LayoutInflater inflater;
	private ViewFlow viewFlow;
	private View headView;
	@TAInjectView(id = R.id.ll_point)
	private LinearLayout ll_point;
	private List<Banners> bannerList;
	/**
	 * Static, so it is shared by every instance of this screen; it stays 0 until banners parse,
	 * and while it is 0 the modulo steps below throw ArithmeticException, which their catch blocks
	 * absorb.
	 */
	public static int netSize = 0;
	public static int currentItem;
	private int industryId = 0;
	private static boolean isFirst = true;
	/**
	 * One-based index of the last requested page, sent as the page parameter.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_new_product_information);
	}

	@Override
	protected void afterSetContentView() {
		// Defaults to 0 when the extra is absent; the same id is sent as sid for banners and as
		// cid for the list.
		industryId = getIntent().getIntExtra("INDUSTRY_ID", 0);
		setTitle(this, mContext.getResources().getString(R.string.recommendaion));
		showBackBtn(this);
		if (aq == null)
			aq = new AQuery(this);
		listview.setType(1);

		headView = inflater.inflate(R.layout.view_viewpager_in_listview_headview, null);
		headView.findViewById(R.id.view_jiange).setVisibility(View.VISIBLE);
		viewFlow = (ViewFlow) headView.findViewById(R.id.viewflow);
		tv_title_bar = (TextView) headView.findViewById(R.id.tv_title_bar);
		// Replaces the injected reference with the header's dot container, so the dots added in
		// initImagView appear inside the list header.
		ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
		// The banner request starts before the list request, but the header is attached only once
		// banner data parses, whichever reply arrives first.
		async(AC_GET_BANNERS);

		initDatas();
		addListeners();
	}

	private void addListeners() {
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Asking the parent rather than the adapter counts header rows, and a header added
				// with addHeaderView(View) yields null here, which leads to the toast branch.
				ProductNewsList pnl = (ProductNewsList) parent.getItemAtPosition(position);
				if (pnl != null) {
					// Viewed ids are kept as one comma-joined preference string; the title turns
					// grey only when this id is not yet in it.
					String[] clickIds = PreferencesUtils.getClickId(mContext).split(",");
					List<String> listIds = Arrays.asList(clickIds);
					if (!listIds.contains(pnl.getId() + "")) {
						((TextView) view.findViewById(R.id.tv_title1)).setTextColor(Color.parseColor("#999999"));
					}
					// Appended on every click, even when the id is already in the string.
					String idStr = PreferencesUtils.getClickId(mContext) + "," + pnl.getId();
					PreferencesUtils.saveClickId(mContext, idStr);
					Intent intent = new Intent(mContext, ProductInformationDetailActivity.class);
					intent.putExtra("RECOMMENDATION_ID", pnl.getId());
					startActivity(intent);
				} else {
					showToast(mContext, R.string.no_product_news_id);
				}
			}
		});

		viewFlow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// During a drag the list is told not to intercept, so horizontal swipes reach the
				// carousel; returning false lets the flow still handle the event.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					viewFlow.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			public void onSwitched(View view, int position) {
				try {
					VLog.i(this, "positon=" + position);
					// The flow position keeps growing, so it is folded onto a dot index; with 4
					// banners, position 3001 gives 3001 % 4 = 1, the second dot.
					position = position % netSize;
					for (int i = 0; i < netSize; i++) {
						ImageView iv_cursor = (ImageView) ll_point.getChildAt(i);
						if (position == i) {
							iv_cursor.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_normal10));
						} else {
							iv_cursor.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_pressed10));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 初始化ImagView */
	private void initImagView() {
		if (views != null && views.size() > 0) {
			views.clear();
		}
		// One page and one dot per banner; the loop stops early if bannerList was never set.
		for (int i = 0; i < netSize; i++) {
			if (bannerList == null) {
				break;
			}
			View viewParent = inflater.inflate(R.layout.item, null);
			// 加载网络图片
			MyImageView view = (MyImageView) viewParent.findViewById(R.id.iv_pic);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageView point = (ImageView) inflater.inflate(R.layout.point, null);
			ImageLoadUtil.catchPhoto(aq, view, mContext, bannerList.get(i).getPhoto(), 0, R.anim.imageview_alpha);

			// The first dot starts highlighted, matching position 0 of the carousel.
			if (i == 0) {
				point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_normal10));
			} else {
				point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_pressed10));
			}
			ll_point.addView(point);
			views.add(viewParent);
		}
	}

	private void initDatas() {
		// The progress dialog opened here is closed at the top of onProcessData for either action.
		showProgress(mContext, mContext.getResources().getString(R.string.loading));
		async(AC_PRODUCT_NEWS_LIST);
	}

	@Override
	public Object onConnection(int action, Object... obj) throws Exception {
		// An action matching neither case returns this empty string.
		String result = "";
		String ac = "index.php?ac=api_list";
		List<String> reqParams = new ArrayList<String>();
		switch (action) {
		case AC_GET_BANNERS:// 获取广告
			ac = "index.php?ac=index_getBanners";
			reqParams.clear();
			reqParams.add("type=1");
			reqParams.add("sid=" + industryId);
			result = new HttpUtil().doCantonfairInsharezoneGet(mContext, reqParams, "http://mobile.example/", ac, false);
			break;
		case AC_PRODUCT_NEWS_LIST:
			reqParams.clear();
			reqParams.add("cid=" + industryId);//industryId
			reqParams.add("page=" + page);//page
			// Two items per page; the size check in onProcessData compares against this same
			// number to spot the last page.
			reqParams.add("page_size=2");//pageSize
			result = new HttpUtil().doCantonfairInsharezoneGet(mContext, reqParams, "http://mobile.example/", ac, false);
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object obj, Object... params) {
		String result = obj.toString();
		dismissProgress();
		listview.stopLoadMore();
		listview.stopRefresh();
		switch (action) {
		case AC_PRODUCT_NEWS_LIST:
			listview.stopLoadMore();
			listview.stopRefresh();
			// A rejected response skips parsing entirely; its handling depends on whether this was
			// the first page.
			if (validateResponse(mContext, result)) {
				try {
					VLog.i(this, "新品资讯列表:" + obj.toString());
					PoductNewsResult productNewsResult = JsonUtils.parseJson2Obj(result, PoductNewsResult.class);
					VLog.i(this, "====ProductNewsResult: " + productNewsResult.toString());
					if (productNewsResult.getData() != null && productNewsResult.getData().size() > 0) {
						changeView(listview, view_no_datas);
						// Page 1 replaces the list and builds a new adapter, so a refresh drops
						// earlier pages; later pages append to the same list and only notify the
						// adapter.
						if (page == 1) {
							if (!StringHelper.isEmpty(productNewsResult.getCategory())) {
								tv_title_bar.setText("[" +  mContext.getString(R.string.recommendaion) + "]" + productNewsResult.getCategory());
							}
							newProductList = productNewsResult.getData();
							adapter = new NewProductInformationAdapter(mContext, newProductList);
							listview.showHeaderBottomLine(false);
							listview.setAdapter(adapter);
						} else {
							newProductList.addAll(productNewsResult.getData());
							adapter.notifyDataSetChanged();
						}
						// A short page means no more data: with page_size 2, a reply of 1 item
						// disables pull-to-load, and on page 2 or later a last-page toast is
						// shown.
						if (productNewsResult.getData().size() < 2) {
							listview.setPullLoadEnable(false);
							if(page>1){
								showToast(mContext, mContext.getString(R.string.last_page_datas));
							}
						} else {
							listview.setPullLoadEnable(true);
						}
						
					} else {
						// An empty reply on page 1 shows the no-data view; on later pages the
						// loaded rows stay visible.
						listview.setPullLoadEnable(false);
						if(page>1){
							showToast(mContext, mContext.getString(R.string.last_page_datas));
						}else{
							changeView(view_no_datas, listview);
						}
					}
				} catch (Exception e) {
					
					// On a parse failure page is not rolled back, so the next load-more asks for
					// the following page.
					if(page == 1){
						changeView(view_no_datas, listview);
					}else{
						changeView(listview,view_no_datas);
						showToast(mContext, mContext.getString(R.string.last_page_datas));
					}
					
					VLog.i(this, "======新品资讯列表json解析结果异常: ");
					e.printStackTrace();
				}

			} else if (page > 1) {
				// A rejected load-more keeps the loaded items; the next one asks for the same page.
				page--;
			} else {
				changeView(view_no_datas, listview);
			}
			break;
		case AC_GET_BANNERS:
			if (validateResponse(mContext, result)) {
				try {
					JsonUtils.getCode(result);
					bannerList = JsonUtils.parseJsonData2List(result, Banners.class);
					// netSize must be set before initImagView, whose loop and dots depend on it.
					netSize = bannerList.size();
					listview.addHeaderView(headView);
					initImagView();

					VLog.i("Banners", bannerList.toString());
					// 设置Imageview组件
					ImageAdapter imageAdapter = new ImageAdapter(getActivity(), bannerList);
					viewFlow.setAdapter(imageAdapter);
					// Starting far from 0 lets the carousel scroll backward as well; with 4
					// banners, 3000 % 4 = 0, so it opens on the first banner and the first dot.
					viewFlow.setmSideBuffer(2);
					viewFlow.setTimeSpan(2000); // 滚动速度
					viewFlow.setSelection(3000); // 设置初始位置
					viewFlow.startAutoFlowTimer(); // 启动自动播放
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Callback that turns the carousel position into a dot index on the UI thread and records it
	 * in the static currentItem.
	 */
	ViewPagerHandler.MyFunction function = new ViewPagerHandler.MyFunction() {
		@Override
		public void function(final int currentItem) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Same folding as the swipe listener, so both paths highlight the same dot
						// for a given position.
						int position = currentItem % netSize;
						NewProductInformationActivity.currentItem = position;

						for (int i = 0; i < netSize; i++) {
							ImageView iv_cursor = (ImageView) ll_point.getChildAt(i);
							if (position == i) {
								iv_cursor.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_normal10));
							} else {
								iv_cursor.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_pressed10));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
	};

	/**
	 * Starts empty and is replaced by the first page's data, after which later pages are appended
	 * to it.
	 */
	List<ProductNewsList> newProductList = new ArrayList<ProductNewsList>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		page = 1;
		initDatas();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; a rejected reply rolls it back so the same page is asked
		// for again.
		page++;
		initDatas();

	}

	@Override
	public void refresh(View v) {
		// Same reset as onRefresh: the next reply is treated as page 1 and replaces the list.
		page = 1;
		initDatas();
	}
}
