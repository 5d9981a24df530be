/*
 * Lets the logged-in user view and edit their profile and photo, and log out. afterSetContentView
 * fills the gender spinner and fetches the profile, and the reply fills the form. Save checks the
 * inputs and copies them into fields that the submit request then sends. Each action code has a
 * request branch in onConnection and a reply branch in onProcessData, started through async with a
 * progress dialog that onProcessData dismisses first. Tapping the head image starts a gallery pick
 * or a camera capture; onActivityResult passes it through an optional crop step, writes a JPEG
 * under targetPath and uploads it.
 */
package com.obdaza.ecantonfair.product;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.activity.base.BaseActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.MyTextAdapter;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.model.cantonfair.CantonfairResponse;
import com.obdaza.ecantonfair.model.cantonfair.Country;
import com.obdaza.ecantonfair.model.cantonfair.CountryList;
import com.obdaza.ecantonfair.model.cantonfair.UserCenter;
import com.obdaza.ecantonfair.model.cantonfair.UserInfo;
import com.obdaza.ecantonfair.utils.FileUploadUtil;
import com.obdaza.ecantonfair.utils.FileUtil;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.utils.dialog.DialogUtil;
import com.obdaza.ecantonfair.view.XListView;
import com.ta.annotation.TAInjectView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Form values and photo paths are fields because validation, the background request and the
 * multi-step photo flow run in separate callbacks and must share them.
 */
public class EUserModifyActivity extends BaseActivity implements OnClickListener {
	@TAInjectView(id = R.id.rl_titel_top)
	private RelativeLayout rl_titel_top;
	@TAInjectView(id = R.id.scrollview)
	private ScrollView scrollview;
	@TAInjectView(id = R.id.iv_head)
	private ImageView iv_head;
	@TAInjectView(id = R.id.tv_account)
	private TextView tv_account;
	@TAInjectView(id = R.id.et_full_name)
	private EditText et_full_name;
	@TAInjectView(id = R.id.spn_gander)
	private Spinner spn_gander;
	@TAInjectView(id = R.id.tv_country)
	private TextView tv_country;
	@TAInjectView(id = R.id.tv_canton_fair_logo)
	private TextView tv_canton_fair_logo;
	@TAInjectView(id = R.id.tv_canton_fair_id)
	private TextView tv_canton_fair_id;
	@TAInjectView(id = R.id.et_company)
	private EditText et_company;
	@TAInjectView(id = R.id.et_telephone)
	private EditText et_telephone;
	@TAInjectView(id = R.id.et_skype)
	private EditText et_skype;
	@TAInjectView(id = R.id.et_fcacebook)
	private EditText et_fcacebook;
	@TAInjectView(id = R.id.btn_cancel)
	private Button btn_cancel;
	@TAInjectView(id = R.id.btn_save)
	private Button btn_save;
	@TAInjectView(id = R.id.btn_quit)
	private Button btn_quit;
	private Context mContext;
	/**
	 * Static so the static getCropImageIntent can read the screen width; onCreate fills it, so
	 * crop intents built before that see a zero width.
	 */
	private static DisplayMetrics metrics = new DisplayMetrics();// 手机屏幕信息
	// 更新信息
	private String fullName = "";
	/**
	 * -1 means no gender chosen; 1 and 2 follow spinner positions 1 and 2, and subMit refuses to
	 * save while it is negative.
	 */
	private int gander = -1;
	private String cantonfairId = "";
	/**
	 * Taken from the loaded profile and sent back unchanged on save; stays -1 if the profile never
	 * loaded.
	 */
	private int countryId = -1;
	private String companyName = "";
	private String telephone = "";
	private String skype = "";
	private String facebook = "";
	/**
	 * Photo address from the profile reply, handed to the image loader.
	 */
	private String buyerPhoto = "";// 用户照片路径
	// 上传图片
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 从相册取图
	private static final int CAMERA_WITH_DATA = 3023;// 相机
	private static final int CARMERA_CUT = 123;// 裁剪头像
	private static final int PHOTO_CUT = 124;// 裁剪相册
	/**
	 * File URI of the image being cropped: the camera output set in doTakePhoto, or the copied
	 * gallery file set in showImage.
	 */
	private Uri photoUri;
	/**
	 * Path that the PHOTO_CUT branch overwrites and uploads; set by doTakePhoto and by showImage.
	 */
	private String photoPath;
	private String photoName;
	/**
	 * Where the cropped camera picture is written before upload; set when the camera result
	 * arrives.
	 */
	private String cropPhotoPath;
	/**
	 * App image folder from FileUtil, set in onCreate; every generated file name is joined to it
	 * with a slash.
	 */
	private String targetPath;// 获取图片之后放置在sd卡中的位置
	private String tips;
	/**
	 * True when the default locale language is zh; it decides which country name the profile reply
	 * shows.
	 */
	private boolean isChinase = false;// 标识是否是中文
	// 得到国家列表
	private static final int ACTION_GET_COUNTRY_LIST = 234242;
	private static final int ACTION_GET_PHOTO_PATH = 9858559;
	// 获取用户信息
	private static final int ACTION_GET_USER_INFO = 5595858;
	// 提交修改
	private static final int ACTION_GET_SUBMIT = 86667787;
	// 上传图片
	private static final int ACTION_UP_IMAGE = 44352555;
	private static final int AC_LOGIN_OUT = 353232;

	private static final int ACTION_SUBMIT_USER_INFO = 121342;
	// 登录 Activity 请求码
	private static final int REQUESTCODE_GET_USER_INFO = 1232;
	/**
	 * Main-thread handler used only for the delayed head-image check.
	 */
	private Handler handler = new Handler();
	/**
	 * <p>
	 * handler 延迟检查头像，未加载到图片时显示默认头像
	 * </p>
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			VLog.i(this, "-----handler runnable");
			Bitmap tagImage;
			try {
				// The default picture is set only when the view has no Bitmap tag and lacks either
				// its image or its background; otherwise the view is left as the loader set it.
				tagImage = (Bitmap) iv_head.getTag();
				Drawable drawable = iv_head.getDrawable();
				Drawable bgdrawable = iv_head.getBackground();
				if (tagImage == null
						&& (drawable == null || bgdrawable == null)) {
					iv_head.setBackgroundResource(R.drawable.icon_euser_edit_head_picture);// 设置头像为默认状态
					// Drops any further pending posts of this check.
					handler.removeCallbacks(runnable);// 移除回调
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mContext = this;
			AppManager.getAppManager().addActivity(this);
			setContentView(R.layout.activity_euesr_modify);
			// Must succeed before any photo flow, since every temp file path is built from
			// targetPath; an exception here is only printed and leaves targetPath null.
			targetPath = FileUtil.getFilePath(mContext, "img").getPath();
			// Fills the shared static metrics that set the crop output size.
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void afterSetContentView() {
		// tips is the title used by most alerts on this screen.
		tips = mContext.getResources().getString(R.string.tips);
		showBackBtn(this);// 是否显示返回按钮
		setTitle(this, mContext.getResources().getString(R.string.user_center));
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
			isChinase = true;// 中文
		}
		rl_titel_top.setBackgroundColor(Color.TRANSPARENT);// 让标题背景透明
		addListeners();// 添加监听
		// Runs after the listeners are attached, so the spinner selection made by the profile
		// reply also goes through the gender listener.
		getUserInfo();
	}

	private void getUserInfo() {
		String maleStr = mContext.getString(R.string.male);
		String femaleStr = mContext.getString(R.string.female);
		String genderStr = mContext.getString(R.string.gender);
		// The spinner must hold its three items before the profile reply calls setSelection with 1
		// or 2; item 0 is the prompt row.
		string2List(new String[] { genderStr, maleStr, femaleStr },
				mContext.getResources().getString(R.string.gender), spn_gander);
		// The dialog stays up until onProcessData dismisses it for this action.
		showProgress(mContext, mContext.getResources().getString(
				R.string.loading), true);
		async(ACTION_GET_USER_INFO);
	}

	private void addListeners() {
		iv_head.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
		spn_gander.setOnItemSelectedListener(new OnItemSelectedListener() {// 选择性别
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							// Position 0 is the prompt row, so choosing it resets the gender to -1
							// and blocks saving.
							if (position != 0) {
								String selectItem = (String) parent
										.getItemAtPosition(position);
								if (position == 1) {// 男
									gander = 1;
								} else if (position == 2) {// 女
									gander = 2;
								}
							} else {
								gander = -1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		et_full_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Resets the text colour on every edit.
					et_full_name.setTextColor(Color.parseColor("#5A5A5A"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Spaces are removed before the Chinese check but not before the numeric one;
					// both only warn with a toast and never block typing, and subMit repeats the
					// checks.
					if (StringHelper.isChinese(s.toString().replaceAll(" ", ""))) {
						showToast(
								mContext,
								mContext.getResources().getString(
										R.string.input_english));
					}
					if (StringHelper.isNumeric(s.toString())) {
						showToast(
								mContext,
								mContext.getResources().getString(
										R.string.input_english));
					}
				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		et_company.addTextChangedListener(new TextWatcher() {// 公司名称

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						try {
							et_company.setTextColor(Color.parseColor("#5A5A5A"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							// Same warnings as the name field; subMit's company check, unlike this
							// one, does not strip spaces first.
							if (StringHelper.isChinese(s.toString().replaceAll(
									" ", ""))) {
								showToast(
										mContext,
										mContext.getResources().getString(
												R.string.input_english));
							}
							if (StringHelper.isNumeric(s.toString())) {
								showToast(
										mContext,
										mContext.getResources().getString(
												R.string.input_english));
							}
						} catch (NotFoundException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Leaves without saving; edits held only in the widgets are lost.
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.iv_head:// 选择图片
			showImgDialog();
			break;
		case R.id.btn_save:
			subMit();
			break;
		case R.id.btn_quit:
			// The logout reply is not inspected: onProcessData clears the local session whatever
			// the server answers.
			showProgress(mContext, mContext.getString(R.string.quit));
			async(AC_LOGIN_OUT);
			break;
		default:
			break;
		}
	}

	private void showImgDialog() {
		List<String> items = new ArrayList<String>();
		items.add(mContext.getString(R.string.album));
		items.add(mContext.getString(R.string.camera));
		final Dialog dialog = DialogUtil.getDialog(mContext,
				mContext.getString(R.string.select_photo), "");
		// Hides the dialog's buttons and text area so only the two-item list shows.
		dialog.findViewById(R.id.ll_group_bottom).setVisibility(View.GONE);
		dialog.findViewById(R.id.sl_content_top).setVisibility(View.GONE);
		XListView listView = (XListView) dialog.findViewById(R.id.listview);
		// Pull-to-refresh and load-more are off so the list acts as a plain menu.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.showHeaderBottomLine(false);
		listView.setVisibility(View.VISIBLE);
		MyTextAdapter adapter = new MyTextAdapter(mContext, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String selectItem = (String) parent.getItemAtPosition(position);
				// The dialog closes before either choice starts another activity.
				if (dialog != null) {
					dialog.dismiss();
				}
				// Only positions 1 and 2 start an action; any other position just closes the
				// dialog.
				if (position == 1) {// 从相册选取
					doPickPhotoFromGallery();
				} else if (position == 2) {// 相机拍照
					String status = Environment.getExternalStorageState();
					// The camera writes into targetPath, so capture is refused when external
					// storage is not mounted.
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						doTakePhoto(false);
					} else {
						showToast(mContext,
								mContext.getString(R.string.not_exist_sd_card));
						return;
					}
				}
			}
		});
		dialog.show();
	}

	private void doTakePhoto(boolean ifFront) {
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date date = new Date();
		Random r = new Random();
		// Timestamp to the second plus a random 0..999, so two captures in the same second seldom
		// share a name.
		String filename = timeStampFormat.format(date) + r.nextInt(1000);

		// 生成文件名称
		photoName = "IMG_" + filename + ".jpg";
		// Kept for later steps; the camera result branch builds a separate CROP_ name for the
		// cropped copy.
		photoPath = targetPath + "/" + photoName;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The caller in this class passes false, so the front-facing extra is not added there.
		if (ifFront)
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		intent.putExtra("android.intent.extra.focus", true);
		intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);// 全屏
		intent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, true);
		File f = new File(targetPath, photoName);
		// Stored in photoUri because the camera result carries no path; doCropPhoto reads it back.
		photoUri = Uri.fromFile(f);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * 调用系统相册
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// A missing gallery app is only printed; the user sees no message.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Returns the raw reply text, or an empty string for action codes with no branch.
		String result = "";
		List<String> reqParams = new ArrayList<String>();
		String ac;
		switch (action) {
		case ACTION_SUBMIT_USER_INFO:
			reqParams.clear();
			ac = "newproapp/accountmanager/saveUserInfo.cf";
			// Values come from the fields subMit fills just before starting this action, so this
			// branch relies on subMit having run first.
			reqParams.add("facebook=" + facebook);
			reqParams.add("skype=" + skype);
			reqParams.add("telephone=" + telephone);
			reqParams.add("fullName=" + fullName);
			reqParams.add("gander=" + gander);
			reqParams.add("companyName=" + companyName);
			reqParams.add("countryId=" + countryId);
			// The stored session goes with the request so the server ties the save to the
			// logged-in account.
			result = setRequestWithParamsResult(mContext,
					PreferencesUtils.getSession(mContext), reqParams, ac);
			VLog.i(this, "====Save user info: " + reqParams.toString());
			break;
		case ACTION_GET_COUNTRY_LIST:// 得到国家列表
			reqParams.clear();
			ac = "newproapp/country.cf";
			// The country list is requested without the session.
			result = setRequestWithParamsResult(mContext, reqParams, ac, false);
			break;
		case ACTION_GET_USER_INFO:// 获取用户信息
			reqParams.clear();
			ac = "newproapp/accountmanager/getUserInfo.cf";
			result = setRequestWithParamsResult(mContext,
					PreferencesUtils.getSession(mContext), reqParams, ac);
			break;
		case ACTION_UP_IMAGE:// 上传图片
			// params[0] is the local JPEG path that onActivityResult or showImage passed to async.
			result = FileUploadUtil
					.upLoadByCommonPost(
							"http://app.tradeportal.example/newproapp/fdfsupload/uploadSingleFile.cf?fieldname=uploadfile",
							(String) params[0],
							PreferencesUtils.getSession(mContext));
			break;
		case AC_LOGIN_OUT:
			try {
				String url = "http://app.tradeportal.example/";
				ac = "newproapp/logout.cf";
				url += ac;
				HttpUtil req = new HttpUtil();
				result = req.doGet(mContext, url,
						PreferencesUtils.getSession(mContext));
			} catch (Exception e) {
				// Network errors become a message string, so this branch returns text instead of
				// throwing.
				result = getRequestExceptionMsg(e);
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// data must be non-null, since toString is called before any branch looks at it.
		String jsonData = data.toString();
		try {
			// Progress is dismissed first for every action, including replies that then fail
			// validation.
			dismissProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (action) {
		case ACTION_SUBMIT_USER_INFO:
			if (validateResponse(mContext, jsonData)) {
				try {
					CantonfairResponse response = JsonUtils.parseJson2Obj(
							jsonData, CantonfairResponse.class);
					String code = response.getStatus();
					// Not logged in: a non-cancelable prompt opens the login screen for a result;
					// onActivityResult has no branch for that code, so returning from login does
					// not resubmit.
					if ("unlogin".equals(code)) {
						final Dialog dialog = DialogUtil
								.getDialog(
										mContext,
										tips,
										mContext.getResources().getString(
												R.string.you_not_login), true);
						dialog.findViewById(R.id.btn_sure).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										startActivityForResult(
												new Intent(mContext,
														ELoginActivity.class),
												REQUESTCODE_GET_USER_INFO);
									}
								});
						dialog.setCancelable(false);
						dialog.show();
					} else if ("success".equals(code)) {
						showAlarm(mContext, tips, mContext.getResources()
								.getString(R.string.save_success));
					} else if ("error".equals(code)) {
						// Statuses other than unlogin, success and error show nothing.
						showAlarm(
								mContext,
								tips,
								mContext.getString(R.string.save_failed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case ACTION_GET_COUNTRY_LIST:// 得到国家列表
			if (validateResponse(mContext, jsonData)) {
				try {
					CountryList response = JsonUtils.parseJson2Obj(
							jsonData, CountryList.class);
					String code = response.getStatus();
					// Success is accepted here without using the list.
					if ("success".equals(code)) {// 成功
					} else if ("fail".equals(code)) {// 失败
						showAlarm(
								mContext,
								mContext.getString(R.string.country_region),
								mContext.getString(R.string.failed));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case ACTION_UP_IMAGE:// 上传图片
			if (validateResponse(mContext, jsonData)) {
				try {
					CantonfairResponse response = JsonUtils.parseJson2Obj(
							jsonData, CantonfairResponse.class);
					String code = response.getStatus();
					// Any status other than success or unlogin shows the server's message text.
					if ("success".equals(code)) {// 成功
						showAlarm(mContext, tips,
								mContext.getString(R.string.success));
					} else if ("unlogin".equals(code)) {
						final Dialog dialog = DialogUtil
								.getDialog(
										mContext,
										tips,
										mContext.getResources().getString(
												R.string.you_not_login), true);
						dialog.findViewById(R.id.btn_sure).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										startActivityForResult(
												new Intent(mContext,
														ELoginActivity.class),
												REQUESTCODE_GET_USER_INFO);
									}
								});
						dialog.setCancelable(false);
						dialog.show();
					} else {
						showAlarm(mContext, tips, response.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				VLog.i(this, "-----图片jsonDatas=" + jsonData.toString());
			}
			break;
		case ACTION_GET_USER_INFO:// 获取用户信息
			if (validateResponse(mContext, jsonData)) {
				try {
					UserCenter response = JsonUtils.parseJson2Obj(jsonData,
							UserCenter.class);
					// A null parse ends silently, with the screen still open.
					if (response == null) {
						return;
					}
					String code = response.getStatus();
					if ("unlogin".equals(code)) {
						// Not logged in: opens login and closes this screen instead of showing an
						// empty form.
						startActivity(new Intent(mContext, ELoginActivity.class));
						AppManager.getAppManager().finishActivity(this);
					} else if ("success".equals(code)) {
						UserInfo userinfo = response.getData().getUserInfo();
						VLog.i(this, "==========get userinfo result: "
								+ userinfo);
						if (userinfo == null) {
							return;
						}
						if (!StringHelper
								.isEmpty(userinfo.getCantonfairId())) {
							cantonfairId = userinfo.getCantonfairId();
							tv_canton_fair_id.setText(new StringBuilder(
									String.valueOf(userinfo.getCantonfairId()))
									.toString());
						}
						// The country name follows the device language; countryId is kept for the
						// next save.
						if (isChinase) {
							tv_country.setText(userinfo.getCountryCnName());
						} else {
							tv_country.setText(userinfo.getCountryEnName());
						}
						countryId = userinfo.getCountryId();
						tv_account.setText(new StringBuilder(String
								.valueOf(userinfo.getEmail())).toString());
						// First and last names are joined with one space into the single name
						// field; saving sends them back as one fullName value.
						et_full_name.setText(new StringBuilder(String
								.valueOf(userinfo.getFirstName()))
								.append(" ")
								.append(userinfo.getLastName()).toString());
						// Any other gender value leaves the spinner on the prompt and gander at
						// -1, so the user must pick one before saving.
						if (userinfo.getGender() == 1) {// 男
							spn_gander.setSelection(1);
							gander = 1;
						} else if (userinfo.getGender() == 2) {// 女
							spn_gander.setSelection(2);
							gander = 2;
						}
						// If getCompany() returns null, the exception reaches the outer catch,
						// which closes the screen.
						et_company.setText(new StringBuilder(String
								.valueOf(userinfo.getCompany().getCompanyName()))
								.toString());
						// Optional contact fields are set only when non-empty and are left as laid
						// out otherwise.
						if (!StringHelper.isEmpty(userinfo.getTelephone())) {
							et_telephone.setText(new StringBuilder(String
									.valueOf(userinfo.getTelephone()))
									.toString());
						}
						if (!StringHelper.isEmpty(userinfo.getSkype())) {
							et_skype.setText(new StringBuilder(String
									.valueOf(userinfo.getSkype())).toString());
						}
						if (!StringHelper.isEmpty(userinfo.getFacebook())) {
							et_fcacebook.setText(new StringBuilder(String
									.valueOf(userinfo.getFacebook()))
									.toString());
						}
						buyerPhoto = userinfo.getBuyerPhoto();
						VLog.i(this, "=======head photo before: " + buyerPhoto);
						VLog.i(this, "=======head photo after: " + buyerPhoto);
						try {
							// ImageLoadUtil gets iv_head through aq, along with the default
							// picture and animation resources.
							AQuery aq = new AQuery(this);
							aq.id(iv_head);
							try {
								ImageLoadUtil.loadImage(aq, mContext, buyerPhoto,
										buyerPhoto,
										R.drawable.icon_euser_edit_head_picture,
										R.anim.imageview_set);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// One second later the runnable checks whether any image arrived and
							// sets the default picture if not.
							handler.postDelayed(runnable, 1000);// 进行延时加载任务
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("error".equals(code)) {
						// error shows an alert and closes the screen at once.
						showAlarm(mContext, tips,
								mContext.getString(R.string.get_user_info_fail));
						AppManager.getAppManager().finishActivity(this);
					}
				} catch (Exception e) {
					// Any parse or field error also closes the screen, so a half-filled form is
					// never left open for editing.
					AppManager.getAppManager().finishActivity(this);
					e.printStackTrace();
				}

			} else {
				// A reply that fails validateResponse closes the screen as well.
				AppManager.getAppManager().finishActivity(this);
			}
			break;
		case AC_LOGIN_OUT:
			// Logout finishes locally whatever the reply: the saved password is blanked and the
			// session cleared, other stored user data is kept, and the login screen opens even
			// when no user info was stored.
			UserInfo userInfo = PreferencesUtils.getUserInfo(mContext);
			if (userInfo != null) {
				userInfo.setPassword("");
				PreferencesUtils.saveUserInfo(mContext, userInfo);
				PreferencesUtils.clearSession(mContext);
			}
			startActivity(new Intent(mContext, ELoginActivity.class));
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

	private String[] parseCountryString(List<Country> countryList) {
		String[] country = null;
		// Null or empty input gives an empty array, not a one-item placeholder.
		if (countryList == null || countryList.size() < 1) {
			country = new String[0];
		} else {
			// Index 0 is a placeholder label, so country i lands at i+1; two countries give a
			// length-3 array.
			country = new String[countryList.size() + 1];// 多添加一个首选项
			try {
				country[0] = mContext.getResources().getString(R.string.country);
				for (int i = 0; i < countryList.size(); i++) {
					Country country2 = countryList.get(i);
					// The English name is used first; the Chinese one only when the English name
					// is empty.
					if (!StringHelper.isEmpty(country2.getCountryEnName())) {
						country[i + 1] = country2.getCountryEnName();
					} else {
						country[i + 1] = country2.getCountryCnName();
					}
				}
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
		}

		return country;
	}

	private void string2List(String[] string, String str, Spinner spn) {
		// A null array leaves the spinner unchanged; an empty one becomes a single item holding
		// str.
		if (string != null) {
			try {
				if (string.length == 0) {
					string = new String[] { str };
				}
				spn(string, spn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void spn(String arr[], Spinner spn) {
		try {
			// 将可选内容与ArrayAdapter连接起来
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, arr);
			// 设置下拉列表的风格
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 将adapter 添加到spinner中
			spn.setAdapter(adapter);
			// 设置默认值
			spn.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are dropped, leaving the previous photo and paths in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:// 相册选图
			// Gallery result: showImage decides between direct upload and cropping.
			showImage(1, data);
			break;
		case CAMERA_WITH_DATA:// 相机拍照
			try {
				// 裁剪图片
				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date = new Date();
				Random r = new Random();
				// A fresh CROP_ name keeps the cropped copy apart from the IMG_ capture.
				String filename = timeStampFormat.format(date)
						+ r.nextInt(1000);

				// 生成文件名称
				String photoName = "CROP_" + filename + ".jpg";
				cropPhotoPath = targetPath + "/" + photoName;
				File f = new File(targetPath, photoName);
				// The crop result returns under CARMERA_CUT with the bitmap in the data extra.
				doCropPhoto(Uri.fromFile(f));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CARMERA_CUT:
			if (data != null) {
				// getCropImageIntent sets return-data, so the cropped bitmap arrives in the data
				// extra and not as a file.
				Bitmap photo = data.getParcelableExtra("data");
				iv_head.setImageBitmap(photo);
				FileOutputStream b = null;
				try {
					// The bitmap is saved as a full-quality JPEG at cropPhotoPath because the
					// upload takes a file path.
					b = new FileOutputStream(cropPhotoPath);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
				} catch (Exception e) {
					e.printStackTrace();
					break;// no picture was written: nothing to upload
				} finally {
					try {
						if (b != null) {
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				showProgress(mContext, mContext.getString(R.string.uploading));
				// Reached only when opening and compressing raised no exception; the finally block
				// has already closed the stream.
				async(ACTION_UP_IMAGE, cropPhotoPath);// 开启线程上传到服务器
			}
			break;
		case PHOTO_CUT:
			if (data != null) {
				Bitmap photo = data.getParcelableExtra("data");
				FileOutputStream b = null;
				try {
					// Overwrites the CROP_ copy made in showImage with the cropped bitmap, then
					// uploads that file.
					b = new FileOutputStream(photoPath);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
					iv_head.setImageBitmap(photo);
					showProgress(mContext,
							mContext.getString(R.string.uploading));
					// Any exception before this line, such as a missing data bitmap, skips the
					// upload.
					async(ACTION_UP_IMAGE, photoPath);// 开启线程上传到服务器
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (b != null) {
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	protected void doCropPhoto(Uri uri) {
		try {
			// The crop source is the photoUri field set by doTakePhoto, the file the camera wrote.
			Intent intent = getCropImageIntent(photoUri);
			startActivityForResult(intent, CARMERA_CUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description 将选中的图片显示在imageview上
	 * @param type
	 * @param data
	 */
	private void showImage(int type, Intent data) {
		try {
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Resolves the picked content URI to a file path through the DATA column; a null
				// cursor or a missing column throws into the outer catch, so nothing is shown or
				// uploaded.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				photoPath = cursor.getString(columnIndex);
				// photoName is the text after the last separator: /sdcard/DCIM/IMG_1.jpg gives
				// IMG_1.jpg.
				photoName = photoPath.substring(photoPath
						.lastIndexOf(File.separator) + 1);
				VLog.i("chooseImgFromLocal", "------------photoPath: "
						+ photoPath + "; photoName: " + photoName);
				cursor.close();
				File f = new File(photoPath);
				long size = f.length();
				VLog.i(this,
						"------图片大小:" + formetFileSize(f.length()));
				// Integer kilobytes: 2,097,152 bytes gives 2048 and is uploaded as is; 2,098,176
				// gives 2049 and goes to cropping.
				if (size / 1024 > 2048) {// 大于2M的跳转裁剪
					// substring(3) drops the first three characters, so IMG_1.jpg becomes
					// CROP__1.jpg; a name shorter than three characters throws into the outer
					// catch.
					photoName = "CROP_" + photoName.substring(3);
					// The copy in targetPath is cropped and later overwritten, so the gallery file
					// itself is not changed.
					copyFileByPath(photoPath, targetPath + "/" + photoName);
					photoPath = targetPath + "/" + photoName;
					// 裁剪图片
					File f2 = new File(targetPath, photoName);
					photoUri = Uri.fromFile(f2);
					Intent intent = getCropImageIntent(photoUri);
					// Unlike the camera path this crop is also told to write to photoUri; the
					// PHOTO_CUT branch still saves the returned bitmap itself.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, PHOTO_CUT);
				} else {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// false is the default, so the whole image is decoded with no size-only pass.
					opts.inJustDecodeBounds = false;
					Bitmap btm = null;
					try {
						btm = BitmapFactory.decodeFile(photoPath, opts);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (btm != null) {// 如果读取图片正确的话就显示该图片
						try {
							iv_head.setImageBitmap(btm);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A file that cannot be decoded shows the default picture but is still
						// uploaded.
						iv_head.setBackgroundResource(R.drawable.icon_euser_edit_head_picture);
					}
					showProgress(mContext,
							mContext.getString(R.string.uploading));
					async(ACTION_UP_IMAGE, photoPath);// 开启线程上传到服务器
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description 复制单个文件
	 * @param oldPath
	 *            String 原文件路径(包括文件名) eg: c:/old.txt
	 * @param newPath
	 *            String 复制后路径(包括文件名) eg: f:/new.txt
	 */
	public void copyFileByPath(String oldPath, String newPath) {
		int bytesum = 0;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			// A missing source throws here before the target is created; errors are only printed,
			// so the method returns normally either way.
			inStream = new FileInputStream(oldPath); // 读入原文件
			fs = new FileOutputStream(newPath);
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				// Copies in 1444-byte chunks until read returns -1.
				byte[] buffer = new byte[1444];
				int byteread = 0; // 读取的字节数
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null) {
					fs.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description 获取裁剪图片的intent对象
	 * @param photoUri
	 * @return
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		try {
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");// 设置可裁剪
			// A 1:1 ratio gives a square crop box.
			intent.putExtra("aspectX", 1);// 裁剪框宽高比
			intent.putExtra("aspectY", 1);
			// Output size comes from 40% of the stored screen width: 480 px gives 192, at most
			// 192, so 320x320; 720 px gives 288, so 330x330; a zero width also gives 320.
			int cropWidth = (int) (metrics.widthPixels * 0.4);
			if (cropWidth <= 64 * 3) {
				intent.putExtra("outputX", 64 * 5);// 设置输出的宽高
				intent.putExtra("outputY", 64 * 5);
			} else {
				intent.putExtra("outputX", 64 * 5 + 10);// 设置输出的宽高
				intent.putExtra("outputY", 64 * 5 + 10);
			}
			// return-data makes the crop result carry the bitmap in its data extra, which the
			// CARMERA_CUT and PHOTO_CUT branches read.
			intent.putExtra("return-data", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	public String formetFileSize(long fileS) {// 转换文件大小
		// #.00 always prints two decimals and drops a zero integer part: 1536 gives 1.50K, 512
		// gives 512.00B, 0 gives .00B.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		try {
			// Thresholds are powers of 1024: under 1024 bytes, under 1048576 for K, under
			// 1073741824 for M, otherwise G.
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSizeString;
	}

	private void subMit() {
		// Copies the widget texts into the fields the submit request reads, then runs the checks
		// in order; the first one that fails shows an alert and nothing is sent.
		fullName = et_full_name.getText().toString();
		companyName = et_company.getText().toString();
		telephone = et_telephone.getText().toString();
		skype = et_skype.getText().toString();
		facebook = et_fcacebook.getText().toString();
		if (StringHelper.isEmpty(fullName)) {
			showAlarm(
					mContext,
					tips,
					new StringBuilder(mContext.getResources().getString(
							R.string.full_name)).append(" ")
							.append(mContext.getResources().getString(R.string.text_not_null))
							.toString());
		} else if (StringHelper.isChinese(fullName.replaceAll(" ", ""))) {
			showAlarm(
					mContext,
					mContext.getResources().getString(R.string.full_name),
					mContext.getResources().getString(R.string.input_english));
		} else if (StringHelper.isNumeric(fullName)) {
			showAlarm(
					mContext,
					mContext.getResources().getString(R.string.full_name),
					mContext.getResources().getString(R.string.input_english));
		} else if (fullName.length() > 32) {
			// Names over 32 characters, spaces included, are refused; 33 characters fail.
			showAlarm(
					mContext,
					mContext.getResources().getString(R.string.full_name),
					mContext.getResources().getString(
							R.string.char_orange_out_32));
		} else if (gander < 0) {
			// gander is still -1 while the spinner sits on the prompt row.
			showAlarm(mContext, mContext.getResources()
					.getString(R.string.gender), mContext.getResources()
					.getString(R.string.text_not_null));
		} else if (StringHelper.isEmpty(companyName)) {
			showAlarm(
					mContext,
					tips,
					new StringBuilder(mContext.getResources().getString(
							R.string.company)).append(" ")
							.append(mContext.getResources().getString(R.string.text_not_null))
							.toString());
		} else if (StringHelper.isChinese(companyName)) {// 公司名称
			// This check looks at the company text as typed, without removing spaces.
			showAlarm(
					mContext,
					mContext.getResources().getString(R.string.company),
					mContext.getResources().getString(R.string.input_english));
		} else if (StringHelper.isNumeric(companyName)) {
			showAlarm(
					mContext,
					mContext.getResources().getString(R.string.company),
					mContext.getResources().getString(R.string.input_english));
		} else if (companyName.length() > 256) {
			// Company names over 256 characters are refused.
			showAlarm(mContext, mContext.getResources().getString(R.string.company),
					mContext.getResources().getString(R.string.char_orange_out_256));
		} else if (!StringHelper.isEmpty(telephone)
				&& !StringHelper.isTelephone(telephone)) {// 手机
			// Telephone is optional: this alert shows only for non-empty text that fails the
			// telephone format; Skype below follows the same rule.
			showAlarm(
					mContext,
					tips,
					new StringBuilder(mContext.getResources().getString(
							R.string.telephone)).append(
							mContext.getResources().getString(R.string.format_wrong))
							.toString());
		} else if (!StringHelper.isEmpty(skype)
				&& !StringHelper.isSkype(skype)) {
			showAlarm(
					mContext,
					tips,
					new StringBuilder(mContext.getResources().getString(
							R.string.skype)).append(
							mContext.getResources().getString(R.string.format_wrong))
							.toString());
		} else if (!StringHelper.isEmpty(facebook)
				&& !StringHelper.isTelephone(facebook)
				&& !StringHelper.isEmail(facebook)) {
			// Facebook passes when empty, or when it matches either the telephone format or the
			// email format.
			showAlarm(
					mContext,
					tips,
					new StringBuilder(mContext.getResources().getString(
							R.string.facebook))
							.append(" ")
							.append(mContext.getResources().getString(R.string.format_wrong)
									.toLowerCase()).toString());
		} else {
			// Every check passed; the progress dialog stays up until the save reply is handled.
			showProgress(mContext, mContext.getResources().getString(
					R.string.loading), true);
			async(ACTION_SUBMIT_USER_INFO);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
