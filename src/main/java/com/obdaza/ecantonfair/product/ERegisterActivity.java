/*
 * Buyer sign-up screen. After layout, it loads the country list from the server into a spinner.
 * Pressing create account runs subMit, which checks the form in a fixed order and, only if every
 * check passes, starts two chained background requests: an email-exists check, then the sign-up
 * itself. Each async(action) call is built in onConnection and its JSON reply is handled in
 * onProcessData, switched on the same action code. The form fields are copied into instance fields
 * before async is called, because onConnection reads them later instead of the views.
 */
package com.obdaza.ecantonfair.product;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdaza.activity.base.BaseActivity;
import com.obdaza.activity.camara.ScanActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.MyArrayAdapter;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.model.cantonfair.CantonfairResponse;
import com.obdaza.ecantonfair.model.cantonfair.Country;
import com.obdaza.ecantonfair.model.cantonfair.CountryList;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.MD5;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the create, cancel and scan buttons. btn_user gets the listener too, but it
 * is hidden and falls to the default branch.
 */
public class ERegisterActivity extends BaseActivity implements View.OnClickListener{
	@TAInjectView(id=R.id.tv_agreement)private TextView tv_agreement;
	@TAInjectView(id=R.id.tv_goto_login)private TextView tv_goto_login;
	
	@TAInjectView(id=R.id.et_full_name)private EditText et_full_name;
	@TAInjectView(id=R.id.et_company)private EditText et_company;
	@TAInjectView(id=R.id.spn_country)private Spinner spn_country;
	
	/**
	 * These four parts (county, city, number, extension) are joined with dashes in subMit to form
	 * the single telephone value that is sent.
	 */
	@TAInjectView(id=R.id.et_county)private EditText et_county;
	@TAInjectView(id=R.id.et_city)private EditText et_city;
	@TAInjectView(id=R.id.et_teltphone)private EditText et_teltphone;
	@TAInjectView(id=R.id.et_teltphone2)private EditText et_teltphone2;
	
	@TAInjectView(id=R.id.et_create_account)private EditText et_create_account;
	@TAInjectView(id=R.id.et_password)private EditText et_password;
	@TAInjectView(id=R.id.et_confirm_password)private EditText et_confirm_password;
	@TAInjectView(id=R.id.et_remark)private EditText et_remark;
	
	@TAInjectView(id=R.id.btn_create_account)private Button btn_create_account;
	@TAInjectView(id=R.id.btn_cancel)private Button btn_cancel;
	
	@TAInjectView(id=R.id.btn_scan)private ImageButton btn_scan;
	@TAInjectView(id=R.id.btn_user)private ImageButton btn_user;
	
	/**
	 * subMit fills these snapshots before it calls async, and onConnection reads them when it
	 * builds the request. Changing the order would send stale or empty values.
	 */
	private String fullName = "";
	private String companyName = "";
	private String telephone = "";
	private String userAccount = "";
	private String userPwd = "";
	private String userCPwd = "";
	private String remark = "";
	private String country = "";
	/**
	 * -1 means no country is chosen. The spinner listener sets it from countries, and subMit
	 * refuses to submit while it is negative.
	 */
	private int countryId = -1;
	/**
	 * Alarm title, loaded once in afterSetContentView and reused by the reply handlers.
	 */
	private String tips;
	private Context mContext;
	
	/**
	 * Request code used when the login screen is started from the sign-in link.
	 */
	private int REQUESTCODE_USRE_INFO = 9943;
	
	/**
	 * Action codes pick both the request built in onConnection and the branch taken in
	 * onProcessData, so they must stay distinct.
	 */
	private static final int ACTION_GET_COUNTRY_LIST = 234242;
	private static final int ACTION_USER_REGISTER = 324242;
	private static final int ACTION_USER_EMAIL_CHECK = 344242;
	
	/**
	 * Server country list. Entry i is shown at spinner position i+1, because position 0 holds the
	 * country/region placeholder.
	 */
	List<Country> countries = new ArrayList<Country>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// afterSetContentView and all listeners read mContext, so it is assigned before
		// setContentView.
		mContext = this;
		// Registers with AppManager so that the later AppManager.finishActivity(this) calls can
		// close this screen.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_eregister);
	}
	@Override
	protected void afterSetContentView() {
		tips = mContext.getResources().getString(R.string.tips);
		showHome(this);
		setTitle(this, mContext.getResources().getString(R.string.buyer));
		addListeners();
		initViewDatas();
		
		// Passing an empty array makes string2List show only the placeholder item until the
		// country list arrives.
		string2List(new String[]{}, mContext.getResources().getString(R.string.country_region), spn_country);
		// This progress dialog is dismissed in the country-list branch of onProcessData.
		showProgress(mContext, mContext.getResources().getString(R.string.loading),true);
		async(ACTION_GET_COUNTRY_LIST);
		
	}
	
	private void addListeners() {
		try {
			btn_create_account.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);
			btn_user.setOnClickListener(this);
			btn_scan.setOnClickListener(this);
			btn_scan.setVisibility(View.VISIBLE);
			btn_user.setVisibility(View.GONE);
			// Every watched field turns its text back to grey on each edit, which undoes the red
			// that subMit sets on a failing field.
			et_full_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_full_name.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Spaces are removed before the Chinese check. These toasts only warn while
					// typing; subMit repeats the same checks and blocks submission.
					if(StringHelper.isChinese(s.toString().replaceAll(" ", ""))){
						showToast(mContext, mContext.getResources().getString(R.string.input_english));
					}
					if(StringHelper.isNumeric(s.toString())){//是纯数字
						showToast(mContext, mContext.getResources().getString(R.string.input_english));
					}
				}
			});
			et_company.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_company.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					if(StringHelper.isChinese(s.toString().replaceAll(" ", ""))){
						showToast(mContext, mContext.getResources().getString(R.string.input_english));
					}
					if(StringHelper.isNumeric(s.toString())){//是纯数字
						showToast(mContext, mContext.getResources().getString(R.string.input_english));
					}
				}
			});
			
			// The telephone, account and password fields only reset their colour and do no
			// per-keystroke checks.
			et_county.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_county.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			et_city.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_city.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			et_teltphone2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_teltphone2.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			et_teltphone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_teltphone.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			et_create_account.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_create_account.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			et_password.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_password.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			et_confirm_password.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					et_confirm_password.setTextColor(Color.parseColor("#5A5A5A"));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViewDatas() {
		String signStr = getSigninString();
		String loginStr = getLoginString();
		getInternalString();
		String agreement1Str = getAgreement1String();
		String agreement2Str = getAgreement2String();
		// Builds HTML with grey lead-in text followed by a blue link to the user agreement page.
		// StringHelper.setTextStyle renders it and routes the tap to the listener.
		String agreementUrl = "<span style=\"color: #999999;\">"+agreement1Str+"</span>"+"<a href=http://www.tradefair.example/en/useragreement.html"+" style=\"color: #64B1E5;\""+"> "+agreement2Str+"</a>";
		// The href is empty, so a tap here is handled only by the listener below.
		String loginUrl = "<span style=\"color: #999999;\">"+loginStr+"</span>"+"<a href=\"\""+" style=\"color: #64B1E5;\""+"> "+signStr+">></a>";
		// Opening the agreement passes its page address to WebViewActivity under the WEBVIEW_URL
		// extra.
		StringHelper.setTextStyle(agreementUrl,"#64B1E5", tv_agreement, new StringHelper.TextClickListener() {
			public void textClick(String str) {
				Intent intent = new Intent(mContext,WebViewActivity.class);
				intent.putExtra("WEBVIEW_URL", "http://www.tradefair.example/en/useragreement.html");
				startActivity(intent);
			}
		},true);
		StringHelper.setTextStyle(loginUrl,"#64B1E5", tv_goto_login, new StringHelper.TextClickListener() {
			public void textClick(String str) {
				// An empty stored session counts as logged out. With a session the user goes to
				// EUserModifyActivity, otherwise to ELoginActivity; in both cases this screen is
				// finished.
				boolean isLoggedOut = StringHelper.isEmpty(PreferencesUtils.getSession(mContext));
				VLog.i(this, "hasSession="+!isLoggedOut);
				if(!isLoggedOut){
					startActivity(new Intent(mContext,EUserModifyActivity.class));
				}else{
					startActivityForResult(new Intent(mContext,ELoginActivity.class),REQUESTCODE_USRE_INFO);
				}
				AppManager.getAppManager().finishActivity(ERegisterActivity.this);
			}
		},false);
		spn_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Position 0 is the placeholder, so position p maps to countries.get(p-1). For
					// example, position 3 gives the country at index 2.
					if(position!=0){
						if(countries!=null){
							Country country = countries.get(position-1);
							if(country!=null){
								countryId = country.getCountryId();
								VLog.i(this, "国家Id"+country.getCountryId());
							}
						}
					}else{//无选择
						countryId = -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private String getLoginString() {
		return mContext.getResources().getString(R.string.i_have_e_cantonfair_account);
	}
	private String getSigninString() {
		return mContext.getResources().getString(R.string.sign_in);
	}
	private String getInternalString() {
		return mContext.getResources().getString(R.string.euser_register_internal);
	}
	private String getAgreement1String() {
		return mContext.getResources().getString(R.string.euser_register_areegment1);
	}
	private String getAgreement2String() {
		return mContext.getResources().getString(R.string.euser_register_areegment2);
	}
	
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// For an unknown action no request is made and an empty string is returned.
		String result = "";
		List<String> reqParams = new ArrayList<String>();
		String ac = "";
		switch (action) {
		case ACTION_GET_COUNTRY_LIST:
			reqParams.clear();
			ac = "newproapp/country.cf";
			result = setRequestWithParamsResult(mContext, reqParams,ac,false);
			break;
		case ACTION_USER_REGISTER:
			reqParams.clear();
			ac = "newproapp/signup.cf";
			// Parameters are plain "key=value" strings built from the snapshot fields, not encoded
			// here.
			reqParams.add("firstName=" + fullName);
			reqParams.add("companyName=" + companyName);
			reqParams.add("countryId=" + countryId);
			reqParams.add("email=" + userAccount);
			// telephone is left out when empty, which subMit produces when all four phone parts
			// are blank.
			if(!StringHelper.isEmpty(telephone)){
				reqParams.add("telephone=" + telephone);
			}
			
			// The trimmed remark is sent under the key "s", only when it is not empty.
			if(!StringHelper.isEmpty(remark)){
				reqParams.add("s=" + remark);
			}
			// Both passwords are sent as lowercased MD5 hex strings of the typed text, never as
			// the typed text itself.
			MD5 md5 =new MD5();
			reqParams.add("password=" + md5.getMD5ofStr(userPwd).toLowerCase());
			reqParams.add("confirmPassword=" + md5.getMD5ofStr(userCPwd).toLowerCase());
			result = setRequestWithParamsResult(mContext, reqParams,ac);
			break;
		case ACTION_USER_EMAIL_CHECK:
			reqParams.clear();
			reqParams.add("email=" + userAccount);
			ac = "newproapp/accountmanager/exists.cf";
			result = setRequestWithParamsResult(mContext, reqParams,ac);
			break;
		default:
			break;
		}
		return result;
	}
	@Override
	public void onProcessData(int action,Object data, Object... params) {
		// No branch runs if validateResponse rejects the reply text.
		String jsonData = data.toString();
		if (validateResponse(mContext, jsonData)) {
			switch (action) {
			case ACTION_GET_COUNTRY_LIST:
				dismissProgress();
				try {
					CountryList response = JsonUtils.parseJson2Obj(jsonData, CountryList.class);
					final String code = response.getStatus();
					// "success" replaces countries and rebuilds the spinner from it. "fail" shows
					// an alarm. Any other status only dismisses the progress dialog.
					if ("success".equals(code)) {
						countries = response.getData();
						String[] strs = parseCountryString(countries);
						string2List(strs, mContext.getResources().getString(R.string.country_region), spn_country);
					}else if("fail".equals(code)){
						showAlarm(mContext, mContext.getString(R.string.country_region),mContext.getString(R.string.failed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ACTION_USER_REGISTER:
				dismissProgress();
				try {
					CantonfairResponse response = JsonUtils.parseJson2Obj(jsonData, CantonfairResponse.class);
					final String code = response.getStatus();
					if ("success".equals(code)) {//注册成功，跳转到登录页面
						// On success the login screen receives the account and the typed, unhashed
						// password as extras, and this screen is closed.
						Intent intent = new Intent(mContext,ELoginActivity.class);
						intent.putExtra("USER_ACCOUNT",userAccount);
						intent.putExtra("USER_PASSWORD",userPwd);
						startActivity(intent);
						AppManager.getAppManager().finishActivity(this);
					}else if("error".equals(code)){//注册失败！
						// For "error", the server's message is shown if it has one; otherwise the
						// default register-failed text is used.
						showAlarm(mContext,tips, StringHelper.isEmpty(response.getMessage())?mContext.getResources().getString(R.string.register_fail):response.getMessage());
					}else if("exception".equals(code)){//抛出异常
						showAlarm(mContext,tips, mContext.getString(R.string.server_program_exception) );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ACTION_USER_EMAIL_CHECK:
				// The progress dialog is left open on success because the sign-up request follows
				// and its branch dismisses it. Every other path dismisses it here.
				try {
					CantonfairResponse response = JsonUtils.parseJson2Obj(jsonData, CantonfairResponse.class);
					final String code = response.getStatus();
					// "success" from the exists check means the email is not yet registered.
					if ("success".equals(code)) {//邮箱未注册过，提交注册信息
						async(ACTION_USER_REGISTER);
					}else if("fail".equals(code)){//账号存在
						dismissProgress();
						showAlarm(mContext,tips,mContext.getResources().getString(R.string.euser_login_account_exists));
					}else{//error, exception
						dismissProgress();
						showAlarm(mContext,tips, StringHelper.isEmpty(response.getMessage())?mContext.getResources().getString(R.string.register_fail):response.getMessage());
					}
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Checks run in a fixed order: name, company, country, account, password. The first failure
	 * shows an alarm and turns that field red, and nothing is sent. Only the last else starts the
	 * request chain.
	 */
	private void subMit() {
		try {
			fullName = et_full_name.getText().toString();
			companyName = et_company.getText().toString();
			// Example: "86", "20", "1234" and "" give "86-20-1234-". All four blank gives "---",
			// which ^-+$ turns into "", so no telephone is sent. Partly filled input keeps its
			// dashes.
			telephone = new StringBuilder(et_county.getText().toString()).append("-").append(et_city.getText().toString()).append("-").append(et_teltphone.getText().toString()).append("-").append(et_teltphone2.getText().toString()).toString().replaceAll("^-+$", "");// all blank: no telephone
			userAccount = et_create_account.getText().toString();
			userPwd = et_password.getText().toString();
			userCPwd = et_confirm_password.getText().toString();
			if(StringHelper.isEmpty(fullName)){
				showAlarm(mContext,mContext.getResources().getString(R.string.full_name), mContext.getResources().getString(R.string.text_not_null));	
				et_full_name.setTextColor(Color.parseColor("#E72816"));
			}else if(StringHelper.isChinese(fullName.replaceAll(" ", ""))){
				showAlarm(mContext, mContext.getResources().getString(R.string.full_name),mContext.getResources().getString(R.string.input_english));
				et_full_name.setTextColor(Color.parseColor("#E72816"));
			}else if(StringHelper.isNumeric(fullName)){//是纯数字
				showAlarm(mContext, mContext.getResources().getString(R.string.full_name),mContext.getResources().getString(R.string.input_english));
				et_full_name.setTextColor(Color.parseColor("#E72816"));
			}else if(fullName.length()>32){
				showAlarm(mContext,mContext.getResources().getString(R.string.full_name), mContext.getResources().getString(R.string.char_orange_out_32));
				et_full_name.setTextColor(Color.parseColor("#E72816"));
			}else if(StringHelper.isEmpty(companyName)){
				showAlarm(mContext,mContext.getResources().getString(R.string.company), mContext.getResources().getString(R.string.text_not_null));
				et_company.setTextColor(Color.parseColor("#E72816"));
			}else if(StringHelper.isChinese(companyName.replaceAll(" ", ""))){//不包含空格的中文
				showAlarm(mContext, mContext.getResources().getString(R.string.company),mContext.getResources().getString(R.string.input_english));
				et_company.setTextColor(Color.parseColor("#E72816"));
			}else if(StringHelper.isNumeric(companyName)){//是纯数字
				showAlarm(mContext, mContext.getResources().getString(R.string.company),mContext.getResources().getString(R.string.input_english));
				et_company.setTextColor(Color.parseColor("#E72816"));
			}else if(companyName.length()>256){
				showAlarm(mContext,mContext.getResources().getString(R.string.company), mContext.getResources().getString(R.string.char_orange_out_256));
				et_company.setTextColor(Color.parseColor("#E72816"));
			}else if(countryId<0){
				spn_country.performClick();
			}else if(StringHelper.isEmpty(userAccount)){
				showAlarm(mContext,mContext.getResources().getString(R.string.account), mContext.getResources().getString(R.string.input_your_account));
				et_create_account.setTextColor(Color.parseColor("#E72816"));
			}else if(!StringHelper.isEmail(userAccount)){
				showAlarm(mContext,mContext.getResources().getString(R.string.account), mContext.getResources().getString(R.string.email_format_wrong));
				et_create_account.setTextColor(Color.parseColor("#E72816"));
			}else if(StringHelper.isEmpty(userPwd)){
				showAlarm(mContext,mContext.getResources().getString(R.string.password), mContext.getResources().getString(R.string.input_your_password));
				et_password.setTextColor(Color.parseColor("#E72816"));
			}else if(StringHelper.isEmpty(userCPwd)){
				showAlarm(mContext,mContext.getResources().getString(R.string.confirm_password), mContext.getResources().getString(R.string.input_your_password));
				et_confirm_password.setTextColor(Color.parseColor("#E72816"));
			}else if(!userPwd.equals(userCPwd)){
				showAlarm(mContext,mContext.getResources().getString(R.string.password), mContext.getResources().getString(R.string.password_not_match));
				et_confirm_password.setTextColor(Color.parseColor("#E72816"));
			}else if(userPwd.length()<6||userPwd.length()>20||userCPwd.length()<6||userCPwd.length()>20){
				showAlarm(mContext,mContext.getResources().getString(R.string.password), mContext.getResources().getString(R.string.appoint_char_length));
				et_confirm_password.setTextColor(Color.parseColor("#E72816"));
			}else{
				// The remark is optional, so it is read only once all checks have passed.
				remark = et_remark.getText().toString().trim();
				showProgress(mContext, mContext.getResources().getString(R.string.loading),true);
				async(ACTION_USER_EMAIL_CHECK);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 转换成list
	 */
	private void string2List(String[] strs, String firstStr,Spinner spn) {
		// A null array leaves the spinner unchanged. An empty array is replaced by the single
		// placeholder item.
		if (strs != null) {
			try {
				if(strs.length==0){
					strs = new String[] { firstStr };
				}
				spn(strs,spn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * spinner列表
	 */
	public void spn(String[] arr, Spinner spn) {
		// MyArrayAdapter uses the platform's simple spinner layouts, and the selection is reset to
		// the first item.
		MyArrayAdapter<String> adapter = new MyArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn.setAdapter(adapter);
		spn.setSelection(0);
	}
	
	/**
	 * The result has size+1 items with the placeholder at index 0, which matches the p-1 offset in
	 * the spinner listener. For example, 2 countries give 3 items. The English name is used, or
	 * the Chinese name when the English one is empty. A null or empty list gives an empty array.
	 */
	private String[] parseCountryString(List<Country> countries) {
		String[] strs;
		if(countries!=null&&countries.size()>=1){
			strs = new String[countries.size()+1];
			strs[0] = mContext.getResources().getString(R.string.country_region);
			for (int i = 0; i < countries.size(); i++) {
				Country country = countries.get(i);
				if(!StringHelper.isEmpty(country.getCountryEnName())){
					strs[i+1] = country.getCountryEnName();
				}else{
					strs[i+1] = country.getCountryCnName();
				}
			}
		}else{
			strs = new String[]{};
		}
		return strs;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Any other view id, including btn_user, falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_create_account:
			subMit();
			break;
		case R.id.btn_cancel:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_scan:
			startActivity(new Intent(mContext,ScanActivity.class));
			break;
		default:
			break;
		}
	}

}
