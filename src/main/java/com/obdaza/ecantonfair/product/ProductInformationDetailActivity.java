/*
 * Shows one recommended new-product article and the products it points to, with each product's
 * booths, a price inquiry and a map link. The action codes passed to async are handled twice:
 * onConnection builds and sends the matching request and returns its text, and onProcessData
 * parses that text and updates the screen. The chain starts in afterSetContentView, which reads
 * the article id and requests the article. A "SUCCESS" article reply fills the list header and
 * then requests the product details, whose reply becomes the list adapter. Screen width from
 * onCreate decides where booth numbers wrap, and the shared aq loads every row image.
 */
package com.obdaza.ecantonfair.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.activity.base.BaseActivity;
import com.obdaza.activity.web.ShowWebImageActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.CommonAdapter;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.model.cantonfair.Booth;
import com.obdaza.ecantonfair.model.cantonfair.CantonfairResponse;
import com.obdaza.ecantonfair.model.cantonfair.ProductDetail;
import com.obdaza.ecantonfair.model.cantonfair.ProductDetailResponse;
import com.obdaza.ecantonfair.model.cantonfair.ProductDetailResult;
import com.obdaza.ecantonfair.model.cantonfair.ProductNewsDetail;
import com.obdaza.ecantonfair.model.cantonfair.SiteInfo;
import com.obdaza.ecantonfair.model.cantonfair.SiteResponse;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.utils.ViewHolder;
import com.obdaza.ecantonfair.utils.dialog.DialogUtil;
import com.obdaza.ecantonfair.view.XListView;
import com.obdaza.ecantonfair.view.XListView.IXListViewListener;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新产品详情
 */
public class ProductInformationDetailActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {

	/**
	 * Request code for the login screen, used both when getPrice finds no session and when a price
	 * reply reports "unlogin".
	 */
	private static final int REQUESTCODE_GET_PRICE = 1232;
	/**
	 * Action codes; each only needs to be distinct, since onConnection and onProcessData switch on
	 * them to pair a request with its reply handler.
	 */
	private static final int AC_PRODUCT_NEWS_DETAIL = 65654;
	private static final int AC_PRODUCT_DETAIL_GET = 2344;
	private static final int AC_PRODUCT_PRICE = 53544;
	private static final int AC_GET_PRODUCT_SITE_SERVICE_AREA_INFO = 242344;
	private static final int AC_PRODUCT_BOOTH = 76344;
	/**
	 * Set to this instance in onCreate. All requests, dialogs and adapters here use it as
	 * their context.
	 */
	public Context mContext;

	@TAInjectView(id = R.id.listview)
	private XListView listview;

	/**
	 * Header row holding the article views; inflated in afterSetContentView and added to listview
	 * before any adapter is set.
	 */
	private View viewHead;
	private TextView tv_date;
	private TextView tv_title_bar;
	private TextView tv_article_industry;
	private TextView tv_content;
	private ImageView iv_show;
	/**
	 * Article id from the "RECOMMENDATION_ID" extra, 0 when the extra is absent; sent as the id
	 * parameter of the article request.
	 */
	private int newsId;
	private String tips;
	/**
	 * Created once in afterSetContentView and shared by every product row for image loading; a row
	 * builds one from its own view only if this is still null.
	 */
	private AQuery aq;
	/**
	 * Screen width in pixels, read once in onCreate; the booth rows use it to choose after how
	 * many comma-separated numbers to break the line.
	 */
	private int sreenWidth;
	/**
	 * Number of booth replies received, counted whether or not they validate; it is only logged.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.activity_product_information_detail);
		// 获取屏幕尺寸
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The default display's metrics give the full width in pixels, e.g. 720 on a
		// 720-pixel-wide screen, which selects the 481–720 wrapping rule in the booth rows.
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		sreenWidth = outMetrics.widthPixels;
		VLog.i(this, "sreenWidth=" + sreenWidth);
	}

	@Override
	protected void afterSetContentView() {

		try {
			// Inflated without a parent because addHeaderView attaches it to the list below.
			viewHead = LayoutInflater.from(mContext).inflate(
					R.layout.view_listview_head_product_information_detail,
					null);

			tv_date = (TextView) viewHead.findViewById(R.id.tv_date);
			tv_title_bar = (TextView) viewHead.findViewById(R.id.tv_title_bar);
			tv_article_industry = (TextView) viewHead
					.findViewById(R.id.tv_article_industry);
			tv_content = (TextView) viewHead.findViewById(R.id.tv_content);
			iv_show = (ImageView) viewHead.findViewById(R.id.iv_show);
			newsId = getIntent().getIntExtra("RECOMMENDATION_ID", 0);
			tips = mContext.getResources().getString(R.string.tips);
			setTitle(this,
					mContext.getResources().getString(
							R.string.new_product_information_detail));
			showBackBtn(this);
			// Starts the article request; everything else on screen is filled in from its reply in
			// onProcessData.
			initDatas();
			addListeners();

			aq = new AQuery(this);
			// Both pull gestures are disabled; this screen shows one fixed page and its onRefresh
			// and onLoadMore do nothing.
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
			listview.setXListViewListener(this);
			listview.showHeaderBottomLine(false);
			// The header is added here, before onProcessData sets an adapter, because older
			// Android releases reject addHeaderView after setAdapter.
			listview.addHeaderView(viewHead);

		} catch (NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		// The progress shown here is dismissed at the top of onProcessData, whichever action
		// replies.
		showProgress(this);

		async(AC_PRODUCT_NEWS_DETAIL);

	}

	/**
	 * 
	 * @param productid
	 */
	private void initProductDatas(String productid) {
		// productid is the article's product_id as text; it is sent as the productIds parameter.
		async(AC_PRODUCT_DETAIL_GET, productid);

	}

	private void addListeners() {

	}

	/**
	 * Article data and its wrapper, kept from the latest "SUCCESS" article reply.
	 */
	ProductNewsDetail detail;
	ProductDetailResult detailResult;

	@Override
	public Object onConnection(int action, Object... params) throws Exception {

		// Stays empty for any action code not listed below, and that empty text is what
		// onProcessData then receives.
		String result = "";
		String ac;
		// Each entry is one "name=value" pair of the request.
		List<String> reqParams = new ArrayList<String>();
		switch (action) {
		// The article comes from a separate host through HttpUtil, with the action in the ac query
		// string and the article id as id.
		case AC_PRODUCT_NEWS_DETAIL:// 获取推荐详细信息
			ac = "?ac=api_show";
			reqParams.clear();
			reqParams.add("id=" + newsId);
			result = new HttpUtil().doCantonfairInsharezoneGet(mContext,
					reqParams, "http://m.tradeexpo.example/", ac, false);
			break;
		case AC_PRODUCT_DETAIL_GET:// 获取指定产品详情
			ac = "newproapp/product/products.cf";
			reqParams.clear();
			// params[0] must be a String here (initProductDatas passes one), otherwise the cast
			// throws.
			reqParams.add("productIds=" + (String) params[0]);
			result = setRequestWithParamsResult(mContext, reqParams, ac, false);
			break;
		case AC_PRODUCT_PRICE:// 获取价格

			reqParams.clear();
			ac = "newproapp/product/inquire.cf";
			// params[0] must be an Integer; getPrice passes Integer.valueOf of the product id.
			reqParams.add("productId=" + (Integer) params[0]);
			// Unlike the other requests, this one passes the stored session; a reply whose status
			// is "unlogin" opens the login screen.
			result = setRequestWithParamsResult(mContext,
					PreferencesUtils.getSession(mContext), reqParams, ac);
			break;
		case AC_PRODUCT_BOOTH:// 获取产品服务点信息
			ac = "newproapp/product/booth.cf";
			reqParams.clear();
			// params[0] is sent by its string form; the reply handler also expects an Integer
			// group position in params[1].
			reqParams.add("productId=" + params[0] + "");
			result = setRequestWithParamsResult(mContext, reqParams, ac);

			break;

		default:
			break;
		}
		return result;
	}

	ProductDetailResponse pdr;

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Dismissed for every action, including replies that later fail to parse.
		dismissProgress();
		// data must not be null; onConnection returns "" rather than null for unknown actions.
		String result = data.toString();

		switch (action) {
		case AC_PRODUCT_NEWS_DETAIL:
			VLog.i(this, "========Recommendation detaill: " + result);

			// Only a response that passes validateResponse is parsed; otherwise the header stays
			// empty and no product request follows.
			if (validateResponse(mContext, result)) {

				detailResult = JsonUtils.parseJson2Obj(
						result, ProductDetailResult.class);
				VLog.i(this, "===detail: " + detailResult);

				if (detailResult.getCode().equals("SUCCESS")) {
					detail = detailResult.getData();

					// Source line: an empty source becomes a fixed default, a source already
					// containing "From" is kept, anything else gets "From " in front, then a comma
					// and the add time; e.g. source "Daily News" and time "T" give "From Daily
					// News,T".
					tv_date.setText((StringHelper.isEmpty(detail.getFromwhere()) ? "From TradeExpo"
							: (detail.getFromwhere().contains("From") ? detail
									.getFromwhere() : ("From " + detail
									.getFromwhere())))
							+ "," + detail.getAddtime());
					// Title shown as "[class]title", e.g. class "Toys" and title "Robot" give
					// "[Toys]Robot", with a fixed label when the class is empty.
					tv_title_bar.setText("["
							+ (StringHelper.isEmpty(detail.getBigclass()) ? "TradeExpo"
									: detail.getBigclass()) + "]"
							+ detail.getTitle());
					ImageLoadUtil.catchPhoto(new AQuery(mContext), iv_show, mContext,
							detail.getPhoto(),
							R.drawable.e_cantonfair_horizontal,
							R.anim.imageview_alpha);
					tv_article_industry.setText("Categories："
							+ detail.getName());

					tv_content.setText(detail.getSmallmemo());
					// The product request is made only after the article succeeds, since its id
					// comes from this reply.
					initProductDatas(detail.getProduct_id() + "");
				}

			}

			break;
		case AC_PRODUCT_DETAIL_GET:
			try {
				if (validateResponse(mContext, result)) {

					// Kept in the pdr field; a parse failure or any exception while building the
					// adapter is caught below and only printed.
					pdr = JsonUtils.parseJson2Obj(
							result, ProductDetailResponse.class);

					List<ProductDetail> productDetails = null;

					CommonAdapter<ProductDetail> adapter = null;
					// With no products, an adapter whose convert draws nothing is set instead, so
					// only the header shows.
					if (pdr != null && pdr.getData() != null
							&& pdr.getData().size() > 0) {
						productDetails = pdr.getData();

						adapter = new CommonAdapter<ProductDetail>(mContext,
								productDetails,
								R.layout.listview_product_detail_list, 0) {

							// Fills one product row; rows are recycled, so each view whose
							// visibility depends on the product is set both ways below.
							@Override
							public void convert(final int groupPosition,
									ViewHolder helper,
									final ProductDetail productDetail) {
								VLog.i(this, "adapter-start");
								ImageView iv_head = helper
										.getView(R.id.iv_head);
								TextView tv_company_name = helper
										.getView(R.id.tv_company_name);
								TextView tv_product_detail = helper
										.getView(R.id.tv_product_detail);
								TextView tv_product_name = helper
										.getView(R.id.tv_product_name);
								final ListView itemlistview = helper
										.getView(R.id.listview);
								TextView btn_login = helper
										.getView(R.id.btn_login);
								LinearLayout ll_group_item = helper
										.getView(R.id.ll_group_item);
								TextView tv_nodatas = helper
										.getView(R.id.tv_nodatas);
								ImageView iv_map = helper
										.getView(R.id.iv_map);
								TextView tv_booth_no_group=helper.getView(R.id.tv_booth_no_group);
								helper.getView(R.id.divider);
								
								if (productDetail != null) {
									List<String> attrs = new ArrayList<String>();
									// Plain text despite the name: e.g. minimum order "100" and
									// FOB price "2.5" give "MOQ:100" and "FOB Price:2.5" on two
									// lines; with only a price the text starts with a newline.
									String htmlStr = StringHelper
											.isEmpty(productDetail
													.getMinOrder()) ? ""
											: "MOQ:"
													+ productDetail
															.getMinOrder();

									htmlStr += StringHelper
											.isEmpty(productDetail
													.getFobPrice()) ? ""
											: "\nFOB Price:"
													+ productDetail
															.getFobPrice();
									tv_product_detail.setText(htmlStr);

									tv_product_name
											.setText(StringHelper
													.isEmpty(productDetail
															.getProductName()) ? ""
													: productDetail
															.getProductName());
									if (aq == null) {
										aq = new AQuery(
												helper.getConvertView());
									}
									// The first picture is used for both lazy loading and the
									// full-screen view; a product with no pictures has none.
									final String pic = productDetail.getPics().isEmpty() ? ""
											: productDetail.getPics().get(0);
									// Points aq at the row image so the load below targets it.
									aq.id(iv_head);

									// 判断是否启用图片延迟加载,如果滚动期间不加载图片,我们加载
									if (!aq.shouldDelay(
											groupPosition,
											helper.getConvertView(),
											helper.getViewGroup(),
											pic)) {

										ImageLoadUtil.loadImage(
												aq,
												mContext,
												pic,
												R.drawable.e_cantonfair_zfx2,
												R.anim.imageview_alpha);
									}

									tv_company_name
											.setText(StringHelper
													.isEmpty(productDetail
															.getCompanyName()) ? ""
													: productDetail
															.getCompanyName());
									// Opens the first picture full screen via the "IMAGE_PATH"
									// extra; with no picture it shows the no-data toast.
									iv_head.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (productDetail != null
													&& !StringHelper
															.isEmpty(pic)) {
												Intent intent = new Intent(
														mContext,
														ShowWebImageActivity.class);
												intent.putExtra(
														"IMAGE_PATH",
														pic);
												startActivity(intent);
											} else {
												showToast(
														mContext,
														mContext.getString(R.string.no_datas));
											}
										}
									});
									// 过滤掉展位和服务点都为空的记录
									final List<Booth> booths = productDetail
											.getBooths();
									// Keeps a booth only if it has a booth number or a service
									// point, e.g. entries (A1, none), (none, none), (none, S2)
									// leave the first and third; the result is written back into
									// the same list object, so the map click and the nested
									// adapter see only the kept entries.
									List<Booth> tempList = new ArrayList<Booth>();
									if (booths != null && booths.size() > 0) {
										for (int i = 0; i < booths.size(); i++) {
											Booth booth = booths.get(i);
											if (StringHelper.isEmpty(booth
													.getBooth())
													&& StringHelper
															.isEmpty(booth
																	.getServercePoint())) {
											} else {
												tempList.add(booth);
											}
										}
										booths.clear();
										booths.addAll(tempList);
										VLog.i(this, "booths=" + booths.toString());
									}

									// 展台地图点击事件
									iv_map.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												// Joins the service points of all kept booths with
												// "_", changing commas to "_" too: points "S1,S2"
												// and "S3" give "S1,S2_S3_", then "S1_S2_S3_", and
												// the trailing "_" is cut before the name goes into
												// the map page address; with no service point at
												// all, or on any exception, the not-data toast is
												// shown.
												String servercePointStr = "";
												if (booths != null
														&& booths.size() > 0) {
													for (int i = 0; i < booths
															.size(); i++) {
														Booth booth = booths
																.get(i);
														servercePointStr += StringHelper
																.isEmpty(booth
																		.getServercePoint()) ? ""
																: (booth.getServercePoint() + "_");
													}
													servercePointStr = servercePointStr
															.replace(",", "_");
												}
												if (!StringHelper
														.isEmpty(servercePointStr)) {
													Intent siteIntent = new Intent(
															mContext,
															WebViewActivity.class);
													// The substring drops the last "_"; the -1 case
													// keeps the whole string.
													String hostUrl = "m.tradeexpo.example/index.php?ac=index_ditu&name="
															+ servercePointStr
																	.substring(
																			0,
																			servercePointStr
																					.lastIndexOf("_") == -1 ? servercePointStr
																					.length()
																					: servercePointStr
																							.lastIndexOf("_"));
													// WebViewActivity receives the address through the
													// "WEBVIEW_URL" extra.
													siteIntent.putExtra(
															"WEBVIEW_URL",
															hostUrl);
													startActivity(siteIntent);
												} else {
													showToast(
															mContext,
															mContext.getString(R.string.not_data));
												}
											} catch (Exception e) {
												showToast(
														mContext,
														mContext.getString(R.string.not_data));
												e.printStackTrace();
											}
										}
									});
									// 询价点击事件
									btn_login
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													// The price button passes this row's product to
													// getPrice, which checks login before asking.
													getPrice(productDetail);
												}
											});
									// A null booth list shows the no-booth texts and hides the
									// nested list; a non-null list, even one left empty by
									// filtering, hides those texts.
									if (booths == null) {
										ll_group_item.setVisibility(View.VISIBLE);
										tv_booth_no_group.setVisibility(View.VISIBLE);
										tv_nodatas.setVisibility(View.VISIBLE);
										itemlistview.setVisibility(View.GONE);
									} else {// a recycled row may come from a product without booths
										tv_booth_no_group.setVisibility(View.GONE);
										tv_nodatas.setVisibility(View.GONE);
										itemlistview.setVisibility(View.VISIBLE);
									}
									// The booth group and company name are hidden together only
									// when there are no booths and no company name; otherwise both
									// show and the nested list gets a fresh adapter.
									if (booths == null
											&& StringHelper
													.isEmpty(productDetail
															.getCompanyName())) {
										ll_group_item.setVisibility(View.GONE);
										tv_company_name
												.setVisibility(View.GONE);
									} else {
										ll_group_item.setVisibility(View.VISIBLE);
										tv_company_name.setVisibility(View.VISIBLE);
										// A new adapter over the filtered booths is built on every
										// convert call for this row.
										CommonAdapter<Booth> itemAdapter = new CommonAdapter<Booth>(
												mContext,
												booths,
												R.layout.listview_product_detail_list_item,
												0) {

											@Override
											public void convert(int childPosition,
													ViewHolder helper,
													Booth booth) {
												TextView tv_booth_no_item = helper
														.getView(R.id.tv_booth_no_item);
												String boothStr = "";
												if (booth != null) {
													// Only the first booth line gets the "[Booth NO.]"
													// heading.
													if (childPosition == 0) {
														boothStr += "<font color=\"#5A5A5A\">[Booth NO.]</font><br>";
													}
													if (!StringHelper
															.isEmpty(booth
																	.getBooth())) {
														// Booth numbers are rejoined with commas and a
														// newline goes before one item chosen by width: the
														// 4th at up to 360 pixels, the 5th up to 480, the
														// 6th up to 720, the 7th at 960 or more, and none
														// between 721 and 959; e.g. at 480 pixels
														// "A1,A2,A3,A4,A5" becomes "A1,A2,A3,A4," then a
														// newline and "A5".
														String[] boothStrArr = booth
																.getBooth()
																.split(",");
														String boothItemStr = "";
														for (int i = 0; i < boothStrArr.length; i++) {
															if (sreenWidth <= 360) {
																if (i == 3) {
																	boothItemStr += "\n";
																}
															} else if (sreenWidth > 360
																	&& sreenWidth <= 480) {
																if (i == 4) {
																	boothItemStr += "\n";
																}
															} else if (sreenWidth > 480
																	&& sreenWidth <= 720) {
																if (i == 5) {
																	boothItemStr += "\n";
																}
															} else if (sreenWidth >= 960) {
																if (i == 6) {
																	boothItemStr += "\n";
																}
															}

															if (i == boothStrArr.length - 1) {
																boothItemStr += boothStrArr[i];
															} else {
																boothItemStr += boothStrArr[i]
																		+ ",";
															}
														}
														// A service point, if any, follows the booth numbers
														// after a comma, e.g. "A1,A2" and "S1" give
														// "A1,A2,S1".
														boothItemStr += StringHelper
																.isEmpty(booth
																		.getServercePoint()) ? ""
																: ("," + booth
																		.getServercePoint());
														// Shown as grey text "Phase <period>： <numbers>".
														boothStr += "<font color=\"#5A5A5A\">Phase "
																+ booth.getPeriod()
																+ "： "
																+ boothItemStr
																+ "</font>";
													} else if (!StringHelper
															.isEmpty(booth
																	.getServercePoint())) {
														// Booths with only service points use the same
														// joining, with the break two items later at each
														// width: before the 6th item up to 360 pixels, the
														// 7th up to 480, the 8th up to 720 and the 9th at
														// 960 or more.
														String[] serverceStrArr = booth
																.getServercePoint()
																.split(",");
														String serverceItemStr = "";
														for (int i = 0; i < serverceStrArr.length; i++) {
															if (sreenWidth <= 360) {
																if (i == 5) {
																	serverceItemStr += "\n";
																}
															} else if (sreenWidth > 360
																	&& sreenWidth <= 480) {
																if (i == 6) {
																	serverceItemStr += "\n";
																}
															} else if (sreenWidth > 480
																	&& sreenWidth <= 720) {
																if (i == 7) {
																	serverceItemStr += "\n";
																}
															} else if (sreenWidth >= 960) {
																if (i == 8) {
																	serverceItemStr += "\n";
																}
															}

															if (i == serverceStrArr.length - 1) {
																serverceItemStr += serverceStrArr[i];
															} else {
																serverceItemStr += serverceStrArr[i]
																		+ ",";
															}
														}
														// This branch has no space after the colon.
														boothStr += "<font color=\"#5A5A5A\">Phase "
																+ booth.getPeriod()
																+ "："
																+ serverceItemStr
																+ "</font>";
													}
													// The text is built as HTML so the font tags and the
													// "<br>" after the heading take effect.
													tv_booth_no_item
															.setText(Html
																	.fromHtml(boothStr));
												}
											}
										};
										itemlistview.setAdapter(itemAdapter);
									}
								}
								VLog.i(this, "adapter-end");
							}

						};
						// Replaces whatever adapter the list had, so a repeated product reply
						// redraws the whole list.
						listview.setAdapter(adapter);
					} else {
						adapter = new CommonAdapter<ProductDetail>(mContext,
								productDetails,
								R.layout.listview_product_detail_list, 0) {

							@Override
							public void convert(int position, ViewHolder helper,
									ProductDetail item) {

							}

						};
						listview.setAdapter(adapter);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case AC_PRODUCT_PRICE:// 返回获取价格
			try {
				// The price reply is not passed through validateResponse; its status decides the
				// outcome: "success" shows a success notice, "unlogin" opens the login screen, and
				// anything else shows the server message or a generic failure notice; parse errors
				// are only printed.
				CantonfairResponse cantonfairResponse = JsonUtils
						.parseJson2Obj(result, CantonfairResponse.class);
				String code = cantonfairResponse.getStatus();
				if ("success".equals(code)) {
					showAlarm(mContext, tips,
							mContext.getString(R.string.get_latest_price) + " "
									+ mContext.getString(R.string.success).toLowerCase());

				} else {
					if ("unlogin".equals(code)) {
						startActivityForResult(new Intent(mContext,
								ELoginActivity.class), REQUESTCODE_GET_PRICE);
					} else {
						showAlarm(mContext, tips,
								StringHelper.isEmpty(cantonfairResponse
										.getMessage()) ? mContext
										.getString(R.string.get_latest_price)
										+ " "
										+ mContext
												.getString(R.string.failed).toLowerCase()
										: cantonfairResponse.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case AC_PRODUCT_BOOTH:
			// Counted before validation, so failed replies count too.
			count++;
			if (validateResponse(mContext, result)) {

				List<SiteInfo> siteInfos = new ArrayList<SiteInfo>();
				SiteResponse detailResult = JsonUtils
						.parseJson2Obj(result, SiteResponse.class);
				VLog.i(this, "===detail: " + detailResult);
				if ("success".equals(detailResult.getStatus())) {
					siteInfos = detailResult.getData();
					// params[1] is the Integer group position; only the first successful reply for
					// a position is stored, later ones for it are ignored.
					if (!siteMap.containsKey((Integer) params[1])) {
						siteMap.put((Integer) params[1], siteInfos);
					}
					VLog.i(this,
							"产品服务点信息列表" + (Integer) params[1] + "------"
									+ siteInfos);
				} else {
					showToast(
							mContext,
							mContext.getString(R.string.show_product_service_area)
									+ mContext.getString(R.string.failed));
				}
			}
			VLog.i(this, "执行次数:" + count);
			break;

		}
	}

	/**
	 * Service-point lists by group position, filled by booth replies and read by
	 * getSiteServiceArea; a position with no entry means no data.
	 */
	private Map<Integer, List<SiteInfo>> siteMap = new HashMap<Integer, List<SiteInfo>>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	};

	/**
	 * 获取价格
	 * 
	 * @param item
	 */
	private void getPrice(final ProductDetail item) {
		// With no stored session, a non-cancelable dialog asks the user to log in; its confirm
		// button closes it and opens the login screen with REQUESTCODE_GET_PRICE.
		if (StringHelper.isEmpty(PreferencesUtils.getSession(mContext))) {
			final Dialog dialog = DialogUtil.getDialog(mContext, tips,
					mContext.getResources()
							.getString(R.string.you_not_login), true);
			dialog.findViewById(R.id.btn_sure).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							startActivityForResult(new Intent(mContext,
									ELoginActivity.class),
									REQUESTCODE_GET_PRICE);
						}
					});
			dialog.setCancelable(false);
			dialog.show();
		} else {
			// A null product shows a product-not-found toast instead of a request.
			if (item == null
					|| StringHelper.isEmpty(item.getProductId() + "")) {
				showToast(mContext, R.string.product_not_found);
			} else {
				// The progress shown here is dismissed when the price reply reaches onProcessData.
				showProgress(mContext, mContext.getResources()
						.getString(R.string.loading), true);
				async(AC_PRODUCT_PRICE, Integer.valueOf(item.getProductId()));
			}
		}
	}

	/**
	 * 产品服务点地图
	 */
	private void getSiteServiceArea(int groupPosition) {

		// Outcomes by list size: no entry or an empty list shows the not-data toast, exactly one
		// site opens its map page at once, and more than one lists them in a dialog to choose
		// from.
		List<SiteInfo> siteInfos = siteMap.get(groupPosition);
		if (siteMap != null) {
			VLog.i(this, "siteMap:" + siteMap.toString());
		}
		if (siteInfos == null) {
			showToast(mContext, mContext.getString(R.string.not_data));
		} else if (siteInfos.size() == 1) {
			SiteInfo siteInfo = siteInfos.get(0);
			if (siteInfo != null) {
				Intent siteIntent = new Intent(mContext, WebViewActivity.class);
				String hostUrl = "m.tradeexpo.example/index.php?ac=index_ditu&name=" + siteInfo.getName();
				siteIntent.putExtra("WEBVIEW_URL", hostUrl);
				startActivity(siteIntent);
			} else {
				showToast(mContext, mContext.getString(R.string.failed));
			}
		} else if (siteInfos.size() == 0) {
			showToast(mContext, mContext.getString(R.string.not_data));
		} else {
			// 设置弹出层
			try {
				// The dialog's message area and bottom buttons are hidden so only the site list is
				// visible.
				final Dialog areaDialog = DialogUtil.getDialog(mContext,
						mContext.getString(R.string.show_product_service_area),
						"");
				XListView listView = (XListView) areaDialog
						.findViewById(R.id.listview);
				listView.showHeaderBottomLine(false);
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(false);
				listView.setVisibility(View.VISIBLE);
				listView.setDivider(mContext.getResources().getDrawable(
						R.drawable.fengge));
				listView.setDividerHeight(1);
				areaDialog.findViewById(R.id.sl_content_top).setVisibility(
						View.GONE);
				areaDialog.findViewById(R.id.ll_group_bottom).setVisibility(
						View.GONE);
				// Labels are read once here and prefixed to each row's name and area.
				final String site_name = mContext
						.getString(R.string.site_name);
				final String site_area = mContext
						.getString(R.string.site_area);
				CommonAdapter<SiteInfo> commonAdapter = new CommonAdapter<SiteInfo>(
						mContext, siteInfos,
						R.layout.listview_site_product_service_info, 0) {

					@Override
					public void convert(int position, ViewHolder helper,
							SiteInfo item) {
						TextView tv_name = helper.getView(R.id.tv_name);
						TextView tv_area = helper.getView(R.id.tv_area);
						if (item != null) {
							tv_name.setText(site_name + item.getName());
							tv_area.setText(site_area + item.getArea());
						}
					}
				};
				listView.setAdapter(commonAdapter);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The dialog closes before the chosen site's map page is opened; a null
						// item shows the failure toast instead.
						if (areaDialog != null) {
							areaDialog.dismiss();
						}
						final SiteInfo siteInfo = (SiteInfo) parent
								.getItemAtPosition(position);
						if (siteInfo != null) {
							Intent siteIntent = new Intent(mContext,
									WebViewActivity.class);
							String hostUrl = "m.tradeexpo.example/index.php?ac=index_ditu&name="
									+ siteInfo.getName();
							siteIntent.putExtra(
									"WEBVIEW_URL", hostUrl);
							startActivity(siteIntent);
						} else {
							showToast(mContext,
									mContext.getString(R.string.failed));
						}
					}
				});
				areaDialog.show();
			} catch (NotFoundException e) {
				// A missing resource only prints the error; no dialog appears.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}
