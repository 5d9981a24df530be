/*
 * Login screen that checks the typed account and password, sends them as a login request and
 * stores the returned session. Pressing login runs subMit, which copies the fields into
 * userAccount and userPwd and starts async(ACTION_USER_LOGIN). onConnection builds the request
 * from those shared fields, and onProcessData parses the reply. Both switch on the same action
 * code. A successful reply saves the session and user id, and saves the credentials too when
 * remember is ticked. Other buttons open the registration, password-reset web page and scan
 * screens.
 */
package com.obdaza.ecantonfair.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaza.activity.base.BaseActivity;
import com.obdaza.activity.camara.ScanActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.model.cantonfair.LoginResult;
import com.obdaza.ecantonfair.model.cantonfair.UserInfo;
import com.obdaza.ecantonfair.utils.DisplayUtil;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.MD5;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;
import java.util.List;

public class ELoginActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private String tips;
	private String userAccount="";
	private String userPwd="";
	/**
	 * Request code shared by async, onConnection and onProcessData; its only requirement is that
	 * all three use the same value.
	 */
	private static final int ACTION_USER_LOGIN = 12323;
	@TAInjectView(id = R.id.btn_join_free)
	private TextView btn_join_free;
	@TAInjectView(id = R.id.btn_login)
	private Button btn_login;
	@TAInjectView(id = R.id.cb_remember)
	private CheckBox cb_remember;
	@TAInjectView(id = R.id.et_account)
	private EditText et_account;
	@TAInjectView(id = R.id.et_password)
	private EditText et_password;
	@TAInjectView(id = R.id.tv_forgot_pwd)
	private TextView tv_forgot_pwd;
	@TAInjectView(id = R.id.tv_title)
	private TextView tv_title;
	@TAInjectView(id = R.id.rl_checkbox)
	private LinearLayout rl_checkbox;
	@TAInjectView(id = R.id.btn_scan)
	private ImageButton btn_scan; 
	@TAInjectView(id = R.id.btn_user)
	private ImageButton btn_user;
	private UserInfo mUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_elogin);
	}
	@Override
	protected void afterSetContentView() {
		showHome(this);
		// getStringExtra returns null when the extra is absent, so these fields may hold null here
		// rather than their empty-string defaults.
		userAccount=getIntent().getStringExtra("USER_ACCOUNT");
		userPwd=getIntent().getStringExtra("USER_PASSWORD");
		if (!StringHelper.isEmpty(userAccount)) {
			et_account.setText(userAccount);
		}
		if (!StringHelper.isEmpty(userPwd)) {
			et_password.setText(userPwd);
		}
		tv_title.setPadding(DisplayUtil.dip2px(mContext, 16), 0, 0, 0);
		setTitle(ELoginActivity.this, mContext.getResources().getString(R.string.sign_in));
		addListeners();
		tips=mContext.getResources().getString(R.string.tips);
		mUserInfo = PreferencesUtils.getUserInfo(mContext);
		// A remembered email is filled in only when the intent supplied no account, so an account
		// passed in the intent takes precedence.
		if (mUserInfo!=null&&StringHelper.isEmpty(userAccount)) {
			et_account.setText(mUserInfo.getEmail());
		}

	}
	private void addListeners() {
		btn_join_free.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forgot_pwd.setOnClickListener(this);
		btn_user.setOnClickListener(this);
		btn_scan.setOnClickListener(this);
		// btn_user still has a listener but is hidden, so only the scan button is reachable in the
		// title bar.
		btn_scan.setVisibility(View.VISIBLE);
		btn_user.setVisibility(View.GONE);
	}
	
	
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
        // Any action other than ACTION_USER_LOGIN skips the switch and returns this empty result.
        String ac="";
        String result="";
        List<String> reqParams=new ArrayList<String>();
		switch(action){
		case ACTION_USER_LOGIN:
			reqParams.clear();
			ac="newproapp/login";
			MD5 m=new MD5();
			reqParams.add("j_username="+userAccount);
			// The typed password itself is not sent; only the lowercased string from getMD5ofStr
			// goes out as j_password.
			reqParams.add("j_password="+m.getMD5ofStr(userPwd).toLowerCase());
			// Parameters are plain "name=value" strings sent to the relative endpoint in ac.
			result = setRequestWithParamsResult(mContext, reqParams, ac);
			break;
		}
		return result;
	}
	
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// A null data would throw here, before the progress dialog is dismissed.
		String jsonData = data.toString();
		// The dialog is dismissed before validation so that it also closes when validateResponse
		// rejects the reply.
		dismissProgress();
		if (!validateResponse(mContext, jsonData)) {
			return;
		}
		UserInfo user=null;
		switch(action){
		case ACTION_USER_LOGIN:
			try {
				LoginResult response = JsonUtils.parseJson2Obj(jsonData, LoginResult.class);
				if (response != null) {
					String code = response.getStatus();
					// Only the statuses "success" and "error" are handled; any other status leaves
					// the screen unchanged with no message.
					if("success".equals(code)){
						user = response.getData();
						if (user!=null) {
							// The email and password are attached and stored only when remember is
							// ticked, whereas the session id and user id below are saved on every
							// successful login.
							if (cb_remember.isChecked()) {
								user.setEmail(userAccount);
								user.setPassword(userPwd);
								PreferencesUtils.saveUserInfo(mContext, user);
							}
							PreferencesUtils.saveSession(mContext, user.getSessionId());
							PreferencesUtils.saveUserId(mContext, user.getUserId());
							if (getIntent()!=null) {
								setResult(RESULT_OK, getIntent());
								AppManager.getAppManager().finishActivity(this);
							}else {
								Intent intent = new Intent(mContext, NewProductCentreActivity.class);
								startActivity(intent);
								
							}
						}
					}else if ("error".equals(code)) {
						// Uses the server message when there is one, otherwise the localized wrong
						// id or password text.
						showAlarm(mContext, tips, StringHelper.isEmpty(response.getMessage())?mContext.getResources().getString(R.string.id_or_password_wrong):response.getMessage());
					}  
				}
			}catch(Exception e){
				// A parse failure is only printed, so the user sees no alert and stays on this
				// screen.
				e.printStackTrace();
			}
			
			break;
		}
		
	}
	private void subMit(){
		// Reading the fields here replaces any values taken from the intent, so the request uses
		// what is on screen at the moment login is pressed.
		userAccount=et_account.getText().toString();
		userPwd=et_password.getText().toString();
		if (StringHelper.isEmpty(userAccount)) {
			showAlarm(mContext, tips, mContext.getResources().getString(R.string.input_your_account));
		}else if(StringHelper.isEmpty(userPwd)){
			showAlarm(mContext, tips, mContext.getResources().getString(R.string.input_your_password));
		}else {
			// The progress dialog shown here is closed in onProcessData once the reply arrives.
			showProgress(mContext, mContext.getResources().getString(R.string.logining),true);
			async(ACTION_USER_LOGIN);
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
	@Override
	public void onClick(View v) {
		Intent regIntent;
		// Clicks from views with any other id, including btn_user, fall through with no action.
		switch(v.getId()){
		case R.id.tv_forgot_pwd:
			Intent forGotIntent = new Intent(mContext, WebViewActivity.class);
			forGotIntent.putExtra("WEBVIEW_URL", "http://www.fairportal.example/cfone/user/applyUpdatePassword.cf");
			startActivity(forGotIntent);
			break;
		case R.id.btn_login:
			subMit();
			break;
		case R.id.btn_join_free:
			regIntent= new Intent(mContext, ERegisterActivity.class);
			startActivity(regIntent);
			break;
		case R.id.btn_scan:
			startActivity(new Intent(mContext,ScanActivity.class));
			break;
		}
	}

}
