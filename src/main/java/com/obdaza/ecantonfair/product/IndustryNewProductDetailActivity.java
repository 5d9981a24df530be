/*
 * Shows one new-product detail screen. The product id comes from the launching Intent, and a
 * detail request for it is started once the layout is set. When the response arrives, it fills the
 * text rows, the image gallery and the booth list, and builds the mapUrl key. The gallery, its
 * previous and next arrows, and a delayed Handler keep the large preview image in step with the
 * selected thumbnail. The price button either asks the user to log in or sends an inquiry; its
 * reply is handled in the same onProcessData switch as the detail request.
 */
package com.obdaza.ecantonfair.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obdaza.ecantonfair.utils.CommonUtils;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.utils.ViewHolder;
import com.obdaza.ecantonfair.utils.dialog.DialogUtil;
import com.obdaza.ecantonfair.view.gallery.MyGallery;
import com.obdaza.ecantonfair.view.imageview.MyImageView;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品详情
 */
public class IndustryNewProductDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action code that selects the detail branch in both onConnection and onProcessData; it is
	 * started from initDatas.
	 */
	private static final int AC_PRODUCT_DETAIL_GET = 2344;			//产品详情获取 
	/**
	 * Action code for the price inquiry; it is started from the price button only when a session
	 * string exists.
	 */
	private static final int AC_PRODUCT_PRICE = 53544;				//产品询价
	/**
	 * Request code passed with each launch of ELoginActivity, whether from the price button dialog
	 * or an "unlogin" inquiry reply.
	 */
	private static final int REQUESTCODE_GET_PRICE = 1232;			//产品询价时跳转登录的请求码

	//图片Gallery
	@TAInjectView(id = R.id.gallery)
	private MyGallery gallery;
	
	//上一张图片
	@TAInjectView(id = R.id.iv_pre)
	private ImageButton iv_pre;
	
	//下一张图片
	@TAInjectView(id = R.id.iv_next)
	private ImageButton iv_next;
	
	/**
	 * 产品大图显示，点击放大
	 */
	@TAInjectView(id = R.id.iv_preview)
	private MyImageView iv_preview; 
	
	/**
	 * 当前选中的图片位置
	 */
	private int galleryItemPosition = -1;
	private AQuery mAq;
	
	/**
	 * One quarter of the screen width in pixels, used as the width of each gallery tile;
	 * sreenWidth below holds the full width.
	 */
	private int screenWidth;
	public Context mContext;
	
	private Drawable mECantonFair;
	
	/**
	 * 查看产品询价 
	 */
	@TAInjectView(id = R.id.btn_login)
	private TextView btn_login;
	
	/**
	 *	布局参数 
	 */
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Dialog title text, loaded in afterSetContentView and reused by every alarm and the login
	 * prompt.
	 */
	private String tips;
	
	/**
	 * Image URLs of the gallery. onProcessData replaces this list with the product's pics, so the
	 * adapter, the preview click and the arrows all read the same list.
	 */
	List<String> imgUrlList = new ArrayList<String>();
	
	private boolean flag;
	/**
	 * Product id sent as productIds for the detail request and as productId for the inquiry; it
	 * stays 0 when the Intent has no PRODUCT_ID extra.
	 */
	private int productIds = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the app-wide activity manager.
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		productIds = getIntent().getIntExtra("PRODUCT_ID", 0);
		setContentView(R.layout.activity_industry_new_product_detail);
		// Example: a 1080 px wide screen gives 270, so each tile is 270 x 189 px after the 0.70
		// height factor in the adapter.
		this.screenWidth = CommonUtils.getScreenWidth(mContext) / 4;
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		// The full pixel width chooses where booth and service-point lists wrap in onProcessData.
		sreenWidth = outMetrics.widthPixels;
		// A single shared params object with 2 px margins is applied to every gallery thumbnail.
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(2, 2, 2, 2);
	}
	
	private int sreenWidth;
	
	@Override
	protected void afterSetContentView() {
		tips = mContext.getResources().getString(R.string.tips);
		mECantonFair = mContext.getResources().getDrawable(R.drawable.e_cantonfair_horizontal);
		setTitle(this, mContext.getResources().getString(R.string.industry_new_product_detail));
		showBackBtn(this);
		mAq = new AQuery(this);
		// The request starts before listeners are attached. Its reply is delivered through
		// onProcessData, which also dismisses the progress shown here.
		initDatas();
		addListeners();
	}
	
	/**
	 * 初始化数据和视图 
	 */
	private void initViewAndDatas() {
		// The adapter binds one tile per URL in imgUrlList and asks the server for a resized
		// thumbnail instead of the full image.
		CommonAdapter adapter = new CommonAdapter(mContext, imgUrlList, R.layout.item2, 0) {
			@Override
			public void convert(final int position, final ViewHolder helper, Object item) {
				try {
					View convertView = helper.getConvertView();
					String imgUrl = (String) item;
					try {
						// The thumbnail size is 130 dp converted to pixels, for example 260 px at
						// a density of 2.0.
						int px = CommonUtils.dip2px(mContext, 130);
						String[] subPhoto = new String[] {
								imgUrl.substring(0, imgUrl.lastIndexOf(".")),
								imgUrl.substring(imgUrl.lastIndexOf(".")) };
						// Example: ".../a.jpg" at 260 px becomes ".../a_260x260_3.jpg". A URL with
						// no dot makes substring throw; the catch then leaves the URL unchanged.
						imgUrl = subPhoto[0] + "_" + px + "x" + px + "_3" + subPhoto[1];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MyImageView imageView = helper.getView(R.id.iv_pic);
					if (layoutParams == null) {
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT).setMargins(2, 2, 2, 2);
					}
					imageView.setLayoutParams(layoutParams);
					VLog.i(this, "CommonAdapter end");
		 
					if (aq == null) {
						aq = new AQuery(convertView);
					}
					aq.id(imageView);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// The image is loaded only when shouldDelay returns false for this position,
					// so tiles that are skipped here are not loaded by this call.
					if (!aq.shouldDelay(position, convertView, helper.getViewGroup(), imgUrl)) {
						ImageLoadUtil.loadImage(aq, mContext, 
								imgUrl,
								0, R.anim.imageview_set);
						
					}
					
					// Each tile is sized to the quarter-screen width with a height of 70% of that
					// width.
					convertView.setLayoutParams(new Gallery.LayoutParams(
							screenWidth, (int) (screenWidth * 0.70)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		gallery.setAdapter(adapter);
		gallery.setCallbackDuringFling(false);
		// With two or more images the gallery starts on the second one, so both arrows are shown;
		// a single image starts at index 0.
		if (adapter.getCount() > 1) {
			gallery.setSelection(1);
		} else {
			gallery.setSelection(0);
		}
	}
	
	private void addImaUrl() {
		imgUrlList.clear();
		imgUrlList.add("http://pic4.nipic.com/20090925/1010909_082735758165_2.jpg");
		imgUrlList.add("http://pic18.nipic.com/20120202/3790355_103244201358_2.jpg");
		imgUrlList.add("http://pic19.nipic.com/20120220/3752041_180303500392_2.jpg");
		imgUrlList.add("http://pic11.nipic.com/20101217/2340354_111212077127_2.jpg");
		imgUrlList.add("http://pic24.nipic.com/20121028/10894246_165020657000_2.jpg");
		imgUrlList.add("http://pica.nipic.com/2008-05-22/20085221520153_2.jpg");
		imgUrlList.add("http://pic13.nipic.com/20110326/6818142_101907312384_2.jpg");
		imgUrlList.add("http://pic22.nipic.com/20120704/6755670_181906512136_2.jpg");
		imgUrlList.add("http://pic21.nipic.com/20120531/2786001_103115762000_2.jpg");
		imgUrlList.add("http://pic15.nipic.com/20110524/514184_102902382372_2.jpg");
		imgUrlList.add("http://pic4.nipic.com/20091114/3746086_164227007049_2.jpg");
		imgUrlList.add("http://pic24.nipic.com/20120923/3360417_130206521329_2.jpg");
		imgUrlList.add("http://pic16.nipic.com/20110902/2923576_120905098355_2.jpg");
		imgUrlList.add("http://pic20.nipic.com/20120417/4336751_115544566189_2.jpg");
		imgUrlList.add("http://img01.tooopen.com/downs/images/2010/8/7/sy_20100807145646742025.jpg");
	}
	
	/**
	 * 事件集合 
	 */
	private void addListeners() {
		btn_login.setOnClickListener(this);
		iv_pre.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_preview.setOnClickListener(this);
		iv_map.setOnClickListener(this);
		gallery.setOnItemSelectedListener(itemSelectedListener);
	}
	
	/**
	 * 获取产品详情 
	 */
	private void initDatas() {
		showProgress(mContext);
		// The result is handled in onProcessData under AC_PRODUCT_DETAIL_GET.
		async(AC_PRODUCT_DETAIL_GET);
	}
	
	@TAInjectView(id = R.id.tv_product_card)
	private TextView tv_product_card;
	
	@TAInjectView(id = R.id.tv_business_name)
	private TextView tv_business_name;
	
	@TAInjectView(id = R.id.tv_fob_price)
	private TextView tv_fob_price;
	
	@TAInjectView(id = R.id.tv_model)
	private TextView tv_model;
	
	@TAInjectView(id = R.id.tv_port)
	private TextView tv_port;
	
	@TAInjectView(id = R.id.tv_min_order_quantity)
	private TextView tv_min_order_quantity;
	
	@TAInjectView(id = R.id.tv_monthly_capacity)
	private TextView tv_monthly_capacity;
	
	@TAInjectView(id = R.id.tv_payment_terms)
	private TextView tv_payment_terms;
	
	@TAInjectView(id = R.id.tv_introduction)
	private TextView tv_introduction;
	
	@TAInjectView(id = R.id.tv_booth_list)
	private TextView tv_booth_list;
	
	@TAInjectView(id = R.id.line_fob_price)
	private View line_fob_price;
	
	@TAInjectView(id = R.id.line_model)
	private View line_model;
	
	@TAInjectView(id = R.id.line_port)
	private View line_port;
	
	@TAInjectView(id = R.id.line_min_order)
	private View line_min_order;
	
	@TAInjectView(id = R.id.line_month_capacity)
	private View line_monthly_capacity;
	
	@TAInjectView(id = R.id.line_payment)
	private View line_payment;
	
	@TAInjectView(id = R.id.ll_group_item)
	private LinearLayout ll_group_item;
	
	@TAInjectView(id = R.id.fl_booth_group)
	private FrameLayout fl_booth_group;
	
	@TAInjectView(id = R.id.iv_map)
	private ImageView iv_map;
	
	/**
	 * 设置新品详情数据 
	 * 
	 * @param pd
	 */
	private void setProductContent(ProductDetail pd) {
		tv_product_card.setText(pd.getProductName());
		tv_business_name.setText(pd.getCompanyName());
		// Each optional field is shown as a coloured "label: value" line rendered by
		// Html.fromHtml. When the field is empty, the row and its divider are both hidden so no
		// blank line is left behind.
		if (!StringHelper.isEmpty(pd.getFobPrice())) {
			String htmlStr = "<font color='#64B1E5'>FOB Price: </font><font color='#5A5A5A'>" + pd.getFobPrice() + "</font>";
			tv_fob_price.setText(Html.fromHtml(htmlStr));
		} else {
			tv_fob_price.setVisibility(View.GONE);
			line_fob_price.setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(pd.getModel())) {
			String htmlStr = "<font color='#64B1E5'>Model: </font><font color='#5A5A5A'>" + pd.getModel() + "</font>";
			tv_model.setText(Html.fromHtml(htmlStr));
		} else {
			tv_model.setVisibility(View.GONE);
			line_model.setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(pd.getPort())) {
			String htmlStr = "<font color='#64B1E5'>Port: </font><font color='#5A5A5A'>" + pd.getPort() + "</font>";
			tv_port.setText(Html.fromHtml(htmlStr));
		} else {
			tv_port.setVisibility(View.GONE);
			line_port.setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(pd.getMinOrder())) {
			String htmlStr = "<font color='#64B1E5'>Min Order Quantity: </font><font color='#5A5A5A'>" + pd.getMinOrder() + "</font>";
			tv_min_order_quantity.setText(Html.fromHtml(htmlStr));
		} else {
			tv_min_order_quantity.setVisibility(View.GONE);
			line_min_order.setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(pd.getMonthCapacity())) {
			String htmlStr = "<font color='#64B1E5'>Monthly Capacity: </font><font color='#5A5A5A'>" + pd.getMonthCapacity() + "</font>";
			tv_monthly_capacity.setText(Html.fromHtml(htmlStr));
		} else {
			tv_monthly_capacity.setVisibility(View.GONE);
			line_monthly_capacity.setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(pd.getPayment())) {
			String htmlStr = "<font color='#64B1E5'>Payment Terms: </font><font color='#5A5A5A'>" + pd.getPayment() + "</font>";
			tv_payment_terms.setText(Html.fromHtml(htmlStr));
		} else {
			tv_payment_terms.setVisibility(View.GONE);
			line_payment.setVisibility(View.GONE);
		}
		if (!StringHelper.isEmpty(pd.getShortDesc())) {
			String htmlStr = "<font color='#64B1E5'>Introduction: </font><font color='#5A5A5A'>" + pd.getShortDesc() + "</font>";
			tv_introduction.setText(Html.fromHtml(htmlStr));
		} else {
			// The introduction has no divider view, so only the text is hidden.
			tv_introduction.setVisibility(View.GONE);
		}
	}
	
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// The returned string becomes the data argument of onProcessData. An action that matches
		// no case returns the empty string.
		String result = "";
		List<String> reqParams = new ArrayList<String>();
		String ac;
		switch (action) {
		case AC_PRODUCT_DETAIL_GET:
			ac = "newproapp/product/products.cf";
			reqParams.clear();
			reqParams.add("productIds=" + productIds);
			// The detail request is sent without the session string.
			result = setRequestWithParamsResult(mContext, reqParams, ac, false);
			break;
		case AC_PRODUCT_PRICE:
			reqParams.clear();
			ac = "newproapp/product/inquire.cf";
			reqParams.add("productId=" + productIds);
			// The inquiry is sent with the stored session. The server reports a missing login as
			// the "unlogin" status handled in onProcessData.
			result = setRequestWithParamsResult(mContext, PreferencesUtils.getSession(mContext), reqParams, ac);
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		String result = data.toString();
		// The progress is dismissed before any branch, so it also closes when validation fails or
		// parsing throws.
		dismissProgress();
		VLog.i(this, "====新品详情: " + result);
		switch (action) {
		case AC_PRODUCT_DETAIL_GET:					//产品详情获取 
			try {
				// An invalid response returns early, which leaves the text rows, gallery and booth
				// list as the layout defined them.
				if (validateResponse(mContext, result) == false) {
					return;
				}
				ProductDetailResponse pdr = JsonUtils.parseJson2Obj(result, ProductDetailResponse.class);
				List<ProductDetail> productDetails = pdr.getData();
				String boothStr = "";
				if (pdr != null && productDetails != null && productDetails.size() > 0) {
					setProductContent(pdr.getData().get(0));
					// Only the first ProductDetail of the response is used. Its pics list replaces
					// imgUrlList, and the adapter is built only when that list has images.
					imgUrlList = pdr.getData().get(0).getPics();
					if (imgUrlList.size() > 0) {
						initViewAndDatas();
					}
					
					if (productDetails.get(0) == null) {
						fl_booth_group.setVisibility(View.GONE);
					} else {
						ProductDetail detail = productDetails.get(0);
						// Each booth adds one "Phase N： ..." line to boothStr and one part to
						// mapUrl. Lines after the first are separated by newlines, and map parts
						// by "_".
						for (int i = 0; i < detail.getBooths().size(); i++) {
							Booth booth = detail.getBooths().get(i);
							String boothItemStr = "";

							if (!StringHelper.isEmpty(booth.getBooth())) {
								// Booth codes are split on commas and re-joined, with a line break
								// before a fixed index that depends on the full screen width.
								String[] boothStrArr = booth.getBooth().split(",");
								for (int k = 0; k < boothStrArr.length; k++) {
									// Example at 360 px: "A1,A2,A3,A4,A5" becomes
									// "A1,A2,A3,\nA4,A5". Widths from 721 to 959 match no branch,
									// so no break is inserted.
									if (sreenWidth <= 360) {
										if (k == 3) {
											boothItemStr += "\n";
										}
									} else if (sreenWidth > 360 && sreenWidth <= 480) {
										if (k == 4) {
											boothItemStr += "\n";
										}
									} else if (sreenWidth > 480 && sreenWidth <= 720) {
										if (k == 5) {
											boothItemStr += "\n";
										}
									} else if (sreenWidth >= 960) {
										if (k == 6) {
											boothItemStr += "\n";
										}
									}
									
									// The last code is appended without a trailing comma.
									if (k == boothStrArr.length - 1) {
										boothItemStr += boothStrArr[k];
									} else {
										boothItemStr += boothStrArr[k] + ",";
									}
								}
								
								// The service point follows the booth codes after a comma. Only
								// the service point goes into mapUrl, so a booth with none adds
								// nothing to the map key.
								boothItemStr += StringHelper.isEmpty(booth.getServercePoint()) ? "" : ("," + booth.getServercePoint());
								if (i == detail.getBooths().size() - 1) {
									boothStr += "Phase " + booth.getPeriod() + "： " + boothItemStr;
									mapUrl = mapUrl + (StringHelper.isEmpty(booth.getServercePoint()) ? "" : booth.getServercePoint());
								} else {
									boothStr += "Phase " + booth.getPeriod() + "： " + boothItemStr + "\n";
									mapUrl = mapUrl + (StringHelper.isEmpty(booth.getServercePoint()) ? "" : booth.getServercePoint() + "_");
								}
							} else {
								if (!StringHelper.isEmpty(booth.getServercePoint())) {
									// A booth without booth codes falls back to its service
									// points, split and wrapped the same way but with breaks one
									// or more positions later (for example at index 5 on narrow
									// screens).
									String[] serverceStrArr = booth.getServercePoint().split(",");
									String serverceItemStr = "";
									for (int n = 0; n < serverceStrArr.length; n++) {
										if (sreenWidth <= 360) {
											if (n == 5) {
												serverceItemStr += "\n";
											}
										} else if (sreenWidth > 360 && sreenWidth <= 480) {
											if (n == 6) {
												serverceItemStr += "\n";
											}
										} else if (sreenWidth > 480 && sreenWidth <= 720) {
											if (n == 7) {
												serverceItemStr += "\n";
											}
										} else if (sreenWidth >= 960) {
											if (n == 8) {
												serverceItemStr += "\n";
											}
										}
										
										if (n == serverceStrArr.length - 1) {
											serverceItemStr += serverceStrArr[n];
										} else {
											serverceItemStr += serverceStrArr[n] + ",";
										}
									}
									if (i == detail.getBooths().size() - 1) {
										boothStr += "Phase " + booth.getPeriod() + "：" + serverceItemStr;
										mapUrl = mapUrl + booth.getServercePoint();
									} else {
										boothStr += "Phase " + booth.getPeriod() + "：" + serverceItemStr + "\n";
										mapUrl = mapUrl + booth.getServercePoint() + "_";
									}
								}
							}
						}
					}
					// Commas inside service points become underscores, so all parts of the map key
					// use "_". Example: "S1,S2" and "S3" become "S1_S2_S3".
					mapUrl = mapUrl.replace(",", "_");
					// When no booth produced text, a no-data message is shown and placed at the
					// bottom centre.
					if (!StringHelper.isEmpty(boothStr)) {
						tv_booth_list.setText(boothStr);
					} else {
						tv_booth_list.setText(R.string.not_data);
						tv_booth_list.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case AC_PRODUCT_PRICE:
			try {
				CantonfairResponse cantonfairResponse = JsonUtils.parseJson2Obj(result, CantonfairResponse.class);
				String code = cantonfairResponse.getStatus();
				// "success" shows a confirmation and "unlogin" opens the login screen. Any other
				// status shows the server message, or a generic failure text if the message is
				// empty.
				if ("success".equals(code)) {
					showAlarm(mContext, tips, mContext.getString(R.string.get_latest_price) + " " + mContext.getString(R.string.success).toLowerCase());
				} else if ("unlogin".equals(code)) {
					startActivityForResult(new Intent(mContext, ELoginActivity.class), REQUESTCODE_GET_PRICE);
				} else {
					showAlarm(mContext, tips, (StringHelper.isEmpty(cantonfairResponse.getMessage()) ? (mContext.getString(R.string.get_latest_price) + mContext.getString(R.string.failed)) : cantonfairResponse.getMessage()));
				}
			} catch (Exception e) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	// 点击左右张图片判断的标志位
	private boolean isOnClick;						

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录按钮点击事件
		case R.id.btn_login:
			// Without a stored session a non-cancelable dialog is shown, and its confirm button
			// opens the login screen. With a session the inquiry is sent directly.
			if (StringHelper.isEmpty(PreferencesUtils.getSession(mContext))) { // 引导用户登录界面
				final Dialog dialog = DialogUtil.getDialog(mContext, tips, mContext.getResources().getString(R.string.you_not_login), true);
				
				dialog.findViewById(R.id.btn_sure).setOnClickListener( 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								startActivityForResult(new Intent(mContext, ELoginActivity.class), REQUESTCODE_GET_PRICE);
							}
						});
				dialog.setCancelable(false);
				dialog.show();
			} else {																// 获取产品报价单
				showProgress(mContext, mContext.getResources().getString(R.string.loading), true);
				async(AC_PRODUCT_PRICE);	
			}
			break;
		case R.id.iv_preview:
			// The preview opens the full image only after a gallery position has been recorded,
			// because galleryItemPosition starts at -1.
			if (imgUrlList != null && imgUrlList.size() >= 1 && galleryItemPosition >= 0 && !StringHelper.isEmpty(imgUrlList.get(galleryItemPosition))) {
				Intent imgIntent = new Intent(mContext, ShowWebImageActivity.class);
				imgIntent.putExtra("IMAGE_PATH", imgUrlList.get(galleryItemPosition));
				startActivity(imgIntent);
			}
			break;
		case R.id.iv_pre:
			if (imgUrlList != null && imgUrlList.size() >= 1) {
				// The preview background is reset to the default drawable before the selection
				// moves. The Handler later replaces it with the new tile's image.
				iv_preview.setBackgroundDrawable(mECantonFair);				// 重置背景图片为通用背景
				galleryItemPosition = gallery.getSelectedItemPosition();	// 获取当前图片选中位置
				// At the first image the left arrow is hidden and the selection stays where it is.
				if (galleryItemPosition <= 0) {
					iv_pre.setVisibility(View.INVISIBLE);
					return;
				}
				galleryItemPosition--;
				// setSelection triggers onItemSelected, which updates the arrows and schedules the
				// preview refresh. isOnClick makes that listener run even when the position did
				// not change.
				gallery.setSelection(galleryItemPosition);
				isOnClick = true;
			}
			break;
		case R.id.iv_next:
			if (imgUrlList != null && imgUrlList.size() >= 1) {
				iv_preview.setBackgroundDrawable(mECantonFair);
				galleryItemPosition = gallery.getSelectedItemPosition();	// 获取当前图片选中位置
				// At the last image the right arrow is hidden and nothing else happens.
				if (galleryItemPosition >= gallery.getCount() - 1) {
					iv_next.setVisibility(View.INVISIBLE);
					return;
				} else {
					galleryItemPosition++;
					gallery.setSelection(galleryItemPosition);
					isOnClick = true;
				}
			}
			break;
		case R.id.iv_map:
			// mapUrl is built in onProcessData from service points. It becomes the name parameter
			// of the map page opened in WebViewActivity, and a toast is shown when it is empty.
			if (!StringHelper.isEmpty(mapUrl)) {
				Intent siteIntent = new Intent(mContext, WebViewActivity.class);
				String hostUrl = "m.fairsite.example/index.php?ac=index_ditu&name=" + mapUrl;
				siteIntent.putExtra("WEBVIEW_URL", hostUrl);
				startActivity(siteIntent);
			} else {
				showToast(mContext, R.string.not_data);
			}
			break;
		default:
			break;
		}
	}

	//图片Gallery选中监听事件 
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// isOnClick is set by the arrows and is not cleared in this class, so after the first
			// arrow click every selection event passes this check.
			if ((galleryItemPosition != position) || isOnClick ) {		//进入改代码块的条件是如果当前选中位置不等于上次位置，或者是通过点击
																		//左右按钮引起的图片切换才执行该逻辑
				galleryItemPosition = position;
				
				//位置为第一张图片的时候，左按钮隐藏，在其他情况下，显示
				if (position == 0) {
					// The left arrow is hidden on the first image and shown on every other image.
					iv_pre.setVisibility(View.INVISIBLE);
				} else {
					iv_pre.setVisibility(View.VISIBLE);
				}
				//位置在最后一张的时候，右按钮隐藏，在其他情况下，显示
				if (position == gallery.getCount() - 1) {
					// The last-page toast is skipped when the product has a single image, but the
					// right arrow is still hidden.
					if (imgUrlList.size() != 1) {
						showToast(mContext, mContext.getString(R.string.last_page_datas));
					}
					iv_next.setVisibility(View.INVISIBLE);
				} else {
					iv_next.setVisibility(View.VISIBLE);
				}
				
				//图片选中，延迟时间后启动handler显示
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = view;
				// The selected tile's view is passed to the Handler after 350 ms. By then the
				// image loaded for that tile may have been set on the view.
				handler.sendMessageDelayed(msg, 350);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * 图片延迟显示 
	 */
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The preview copies whichever of the tile's image or background is set. If neither is
			// set it shows the default picture, and if both are set the preview is left unchanged.
			MyImageView imageView = (MyImageView) (((View) msg.obj).findViewById(R.id.iv_pic));
			Drawable drawable = imageView.getDrawable();
			Drawable bgDrawable = imageView.getBackground();
			if (drawable == null && bgDrawable == null) {
				iv_preview.setImageResource(R.drawable.e_cantonfair_horizontal);
			} else if (drawable == null) {
				iv_preview.setBackgroundDrawable(bgDrawable);
			} else if (bgDrawable == null) {
				iv_preview.setBackgroundDrawable(drawable);
			}
		}
	};
	
	/**
	 * Map key of "_"-joined service points. It is filled by the detail response and is empty until
	 * then.
	 */
	private String mapUrl = "";
	
}
