/*
 * Shows one industry's new products as a paged list under a banner carousel, and lets the user
 * like a product. onCreate reads the industry id and name from the Intent. afterSetContentView
 * builds the carousel header, wires the listeners and requests the banners and the first page.
 * Each request is started with an action code. onConnection turns that code into an HTTP call and
 * returns the raw text, and onProcessData parses that text and updates the UI for the same code.
 * The page field is shared by onRefresh, onLoadMore and both handlers, and it decides whether a
 * response replaces the list or is appended to it.
 */
package com.obdaza.ecantonfair.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.obdaza.ecantonfair.adapter.product.IndustryNewProductAdapter;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.model.cantonfair.Banners;
import com.obdaza.ecantonfair.model.cantonfair.CantonfairResponse;
import com.obdaza.ecantonfair.model.cantonfair.NewProductList;
import com.obdaza.ecantonfair.model.cantonfair.NewProductListItem;
import com.obdaza.ecantonfair.utils.BitmapUtil;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.view.XListView;
import com.obdaza.ecantonfair.view.viewpager.ViewFlow;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**  
 * @Description:(行业新品) 
 */
public class IndustryNewProductActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Action codes are matched in both onConnection and onProcessData, so each request type needs
	 * a distinct value.
	 */
	private static final int AC_NEW_INDUSTRY_PRODUCT_LIST_GET = 3242;// 获取行业新品列表

	@TAInjectView(id = R.id.listview)
	private XListView listview;
	
	private TextView tv_title_bar;//头部轮播图下方标题
	
	@TAInjectView(id = R.id.viewpager)
	private ViewPager viewPager;
	@TAInjectView(id = R.id.ll_point)
	private LinearLayout ll_point;
	public Context mContext;
	private ViewFlow viewFlow;
	private LayoutInflater inflater;
	/**
	 * Static, so it is shared by every instance; set from the banner count and used both for the
	 * dot loop and for the modulo in onSwitched.
	 */
	public static int netSize = 0;
	private ArrayList<View> views = new ArrayList<View>();
	public static int currentItem = 0;

	/**
	 * 1-based page number sent with the list request: onRefresh resets it, onLoadMore increments
	 * it, and onProcessData compares it with the server's total.
	 */
	private int page;
	private AQuery aq;
	private View headView;
	
	private int industryId = 0;// 行业类别Id
	private String industryName = "";// 行业名称
	
	/**
	 * After page 1 the adapter is built from this same list object, which is why later pages are
	 * appended in place and the adapter is only notified.
	 */
	List<NewProductListItem> newProductList = new ArrayList<NewProductListItem>();//新品推荐列表数据
	private IndustryNewProductAdapter adapter;
	
    private static final int AC_GET_BANNERS = 12530;//根据栏目（行业）ID获取Banner信息
	private static final int AC_DO_PRAIS=53245;//点赞
	private List<Banners> bannerList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    AppManager.getAppManager().addActivity(IndustryNewProductActivity.this);
		// Defaults to 0 when the extra is absent; the name may be null, which the isEmpty check in
		// afterSetContentView handles.
		industryId = getIntent().getIntExtra("INDUSTRY_ID", 0);
		industryName = getIntent().getStringExtra("INDUSTRY_NAME");
		
		this.mContext = IndustryNewProductActivity.this;
		inflater = LayoutInflater.from(this);
		page = 1;
		setContentView(R.layout.activity_industry_new_product);
	}

	@Override
	protected void afterSetContentView() {
		setTitle(this, mContext.getResources().getString(R.string.new_product_center));
		showBackBtn(this);

		if (aq == null) {
			aq = new AQuery(this);
		}

		listview.setType(1);
		// Inflated without a parent; it is added to the list only once the banner response is
		// valid.
		headView = inflater.inflate(R.layout.view_viewpager_in_listview_headview, null);
		viewFlow  = (ViewFlow) headView.findViewById(R.id.viewflow);
		tv_title_bar=(TextView)headView.findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("[New Product Center]"+(!StringHelper.isEmpty(industryName)?industryName:""));
		// Replaces the injected dot container with the one inside the header, so initImagView and
		// onSwitched work on the header's dots.
		ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
		listview.showHeaderBottomLine(false);
		addListeners();
		// Banner and list requests are both fired here and their responses may arrive in either
		// order.
		async(AC_GET_BANNERS);

		initDatas();
	}

	private void addListeners() {
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// Pull-to-refresh is off, so pages advance only through onLoadMore.
		listview.setPullRefreshEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A header added with addHeaderView(view) has null item data, so tapping the
				// carousel header yields null here and opens nothing.
				NewProductListItem prod = (NewProductListItem) parent.getItemAtPosition(position);

				if (prod != null) {
					Intent intent = new Intent(IndustryNewProductActivity.this, IndustryNewProductDetailActivity.class);
					intent.putExtra("PRODUCT_ID", prod.getProductId());
					startActivity(intent);
				}

			}
		});
		
		
		  viewFlow.setOnTouchListener(new View.OnTouchListener(){
		        @Override
		               public boolean onTouch(View v, MotionEvent event) {
		            // On a drag the parent list is told not to intercept, so horizontal swipes
		            // reach the carousel; returning false leaves the event to ViewFlow itself.
		            if(event.getAction()==MotionEvent.ACTION_MOVE){
		                viewFlow.getParent().requestDisallowInterceptTouchEvent(true);    
		            }
		                   return false;
		               }
		        });
	        
	        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener(){
							@Override
							public void onSwitched(View view, int positon) {
								VLog.i(this,"positon="+positon);
								try {
									// Maps the carousel position back to a banner index, e.g.
									// position 3001 with 4 banners lights dot 1; if netSize is 0
									// the modulo throws and the catch swallows it.
									int itemPosition=(positon%netSize);
			                         for(int i=0;i<netSize;i++){
			                        	    ImageView img = (ImageView) ll_point.getChildAt(i);
											if(itemPosition==i){
												img.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_normal10));
											}else{
												img.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_pressed10));
											}
										} 
								}catch(Exception e) {
                                     e.printStackTrace();
								}
							}
			        });
	}

	// 初始化指示标志图片
	private void initImagView() {
		if (views!=null && views.size() >0) {
			views.clear();
		}
		for (int i = 0; i < netSize; i++) {
			// With no banner list the loop stops before adding any dot.
			if (bannerList==null) return;
			ImageView image;
			View viewParent = (View) inflater.inflate(R.layout.item, null);
			image=(ImageView) viewParent.findViewById(R.id.iv_pic);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageView point = (ImageView) inflater.inflate(R.layout.point, null);
			ImageLoadUtil.catchPhoto(aq, image, mContext, bannerList.get(i).getPhoto(), R.drawable.nophoto, R.anim.imageview_alpha);
			// The first dot starts with the same drawable onSwitched gives the current position,
			// matching a carousel that opens on index 0.
			if(i == 0){
				point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_normal10));
			}else{
				point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_pressed10));
		      }
			ll_point.addView(point);
			views.add(viewParent);
		}
	}

	private void initDatas() {
		// Progress is dismissed in onProcessData for every response.
		showProgress(mContext, mContext.getResources().getString(R.string.loading));
		async(AC_NEW_INDUSTRY_PRODUCT_LIST_GET);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Returns the raw response string, or an empty string for an unknown action.
		List<String> reqParams = new ArrayList<String>();
		String ac = "";
		String result = "";
		
		switch (action) {

		case AC_NEW_INDUSTRY_PRODUCT_LIST_GET:
			reqParams.clear();
			ac = "newproapp/product/productlist.cf";

			reqParams.add("industryId=" +industryId );
			reqParams.add("page=" + page);
			result = new HttpUtil().doCantonfairGet(mContext, reqParams,ac,false);
			break;

		case AC_GET_BANNERS:
			ac = "index.php?ac=index_getBanners";
			reqParams.clear();
			reqParams.add("type=2");
			reqParams.add("sid="+industryId);
			result = new HttpUtil().doCantonfairInsharezoneGet(mContext, reqParams,  "http://m.tradeportal.example/",ac, false);
			break;
		case AC_DO_PRAIS://点赞
			reqParams.clear();
			ac = "newproapp/product/praise.cf";
			if (newProductList!=null) {
				// params[0] is the row index passed through doParise; if the list is null the
				// request is sent without a productId.
				reqParams.add("productId=" +newProductList.get((Integer) params[0]).getProductId());
			}
			// Uses the stored session, so the like is tied to the logged-in user.
			result = setRequestWithParamsResult(mContext,PreferencesUtils.getSession(mContext), reqParams,  ac);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	
	/**  
	 * @Title: doParise  
	 * @Description: (点赞)
	 * @return void 
	 * @param itemPosition
	 * @param ll_parise
	 */
	public void doParise(Integer itemPosition,LinearLayout ll_parise,TextView tv_parise_count) {
		// The row's layout and count view travel with the request so the response handler can
		// update exactly that row.
		showProgress(mContext, mContext.getResources().getString(R.string.loading),true);
		async(AC_DO_PRAIS, itemPosition,ll_parise,tv_parise_count);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Every response, whatever its action, dismisses progress and stops the list's loading
		// indicators.
		String result = data.toString();
		VLog.i(this, "====行业新品列表结果:" + data.toString());
		dismissProgress();
		listview.stopLoadMore();
		listview.stopRefresh();

		switch (action) {

		case AC_NEW_INDUSTRY_PRODUCT_LIST_GET:
			try {
				NewProductList npl = JsonUtils.parseJson2Obj(result, NewProductList.class);
				VLog.i(this, "======行业新品列表json解析结果: " + npl.toString());
				if (npl != null) {
					VLog.i(this, "===行业新品列表: " + npl.getData());
					if (npl.getData() != null && npl.getData().size() > 0) {

						// 创建适配器设置适配器
						// Page 1 replaces the whole list and installs a fresh adapter. Later pages
						// append only while page is within the reported total.
						if (page == 1) {

							newProductList = npl.getData();
							adapter = new IndustryNewProductAdapter(mContext, newProductList);
							listview.setAdapter(adapter);

						} else {
							// Pages past the reported total are not appended, e.g. total 3 and
							// page 4 leaves the list unchanged.
							if (page <= npl.getPage().getTotal()) {
								newProductList.addAll(npl.getData());
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}

						}
					}

					// 判断是否最后一页
					if (page >= npl.getPage().getTotal()) {
						if (page > 1) {
							showToast(mContext, mContext.getString(R.string.last_page_datas));
						}
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}

					// An empty page also turns load-more off, even if the total suggests more
					// pages.
					if (npl.getData().size() <= 0) {
						listview.setPullLoadEnable(false);
					}

				}
			} catch (Exception e) {
				VLog.i(this, "======行业新品列表json解析结果异常: ");
				e.printStackTrace();
			}

			break;
		case AC_DO_PRAIS://点赞
			try {

				// An invalid response returns early, leaving the row untouched.
				if (!validateResponse(mContext, result)) return;
				CantonfairResponse cantonfairResponse = JsonUtils.parseJson2Obj(result, CantonfairResponse.class);
				String code = cantonfairResponse.getStatus();
				if("success".equals(code)){
					int itemPosition=(Integer) params[0];
					LinearLayout ll_parise=(LinearLayout) params[1];
					TextView tv_parise_count=(TextView) params[2];
					ll_parise.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rounded_corners_white));
					// The new count is the shown text plus one, not a server value; non-numeric
					// text makes parseInt throw into the catch.
					int count=Integer.parseInt(tv_parise_count.getText().toString())+1;
					tv_parise_count.setText(count+"");
					tv_parise_count.setVisibility(View.VISIBLE);
					if (newProductList!=null) {
						NewProductListItem item=newProductList.get(itemPosition);
						item.setPraise(count+"");
						newProductList.set(itemPosition, newProductList.get(itemPosition));
					}
					showAlarm(mContext, mContext.getResources().getString(R.string.tips),StringHelper.isEmpty(cantonfairResponse.getMessage())?mContext.getResources().getString(R.string.praise_success):cantonfairResponse.getMessage());

				}else{
					//点赞失败
					showAlarm(mContext, mContext.getResources().getString(R.string.tips),StringHelper.isEmpty(cantonfairResponse.getMessage())?mContext.getResources().getString(R.string.praise_failure):cantonfairResponse.getMessage());
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case AC_GET_BANNERS:
			if (!validateResponse(mContext, result)) return;
			try {
				System.out.println("3333333333");
				JsonUtils.getCode(result);
				bannerList = JsonUtils.parseJsonData2List(result, Banners.class);
				// netSize must be set before initImagView, which loops up to it.
				netSize=bannerList.size();
				
				// The header is added only here, so a failed banner response leaves the list
				// without a carousel.
				listview.addHeaderView(headView);
				
				initImagView();
				VLog.i("Banners", bannerList.toString());
				System.out.println("2222222222");
				
				ImageAdapter imageAdapter = new ImageAdapter(getActivity(), bannerList);
				viewFlow.setAdapter(imageAdapter);
				System.out.println("111111111111");
				viewFlow.setmSideBuffer(2);
				viewFlow.setTimeSpan(2000);
				// The large start index works with the modulo in onSwitched, e.g. 3000 with 3
				// banners maps to dot 0.
				viewFlow.setSelection(3000); // 设置初始位置
				viewFlow.startAutoFlowTimer(); // 启动自动播放
			} catch (JSONException e) {
				e.printStackTrace();
			}
		break;
		default:
			break;
		}
	}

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
		// Page 1 makes onProcessData replace the list and install a new adapter.
		page = 1;
		initDatas();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the new value is what gets sent.
		page++;
		initDatas();
	}

}
