/*
 * Tests of sign-in, profile and sign-out driven through the screens under Robolectric. Each result
 * is checked on screen and also on the server record reached through FairTestBase's server. The
 * DEMO account is used where a test only signs in or out, and newAccount where a test changes the
 * profile or photo. Session, user id and remembered details are read back through
 * PreferencesUtils.
 */
package com.obdaza.ecantonfair;

import static com.obdaza.ecantonfair.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.obdaza.activity.base.BaseActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.ERegisterActivity;
import com.obdaza.ecantonfair.product.EUserModifyActivity;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;
import com.obdaza.ecantonfair.utils.PreferencesUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The account jobs: login, registration, user centre, avatar upload, logout and the login prompts. */
public class AccountTest extends FairTestBase {
	@Test
	public void loginShowsErrorThenStoresSessionAndRemembersAccount() {
		ELoginActivity login = start(ELoginActivity.class);
		type(login, R.id.et_account, DEMO);
		type(login, R.id.et_password, "wrong-pass");
		expectAlarm(login.findViewById(R.id.btn_login), str(R.string.tips), str(R.string.id_or_password_wrong));
		// A rejected sign-in leaves the stored session empty.
		assertEquals("", PreferencesUtils.getSession(login));

		type(login, R.id.et_password, PWD);
		((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		// Success ends the login screen with RESULT_OK for whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The stored session must be one the server still holds, not just any stored string.
		assertTrue(server.sessionLive(PreferencesUtils.getSession(login)));
		String userId = PreferencesUtils.getUserId(login);
		assertEquals(server.account(DEMO).get("userId"), userId);
		// The remembered user info must not hold the plain password.
		assertFalse(login.getSharedPreferences(login.getPackageName() + "_userinfo", 0).getAll().containsValue(PWD));

		// each value is read from the file it was saved in, whichever file was used last
		PreferencesUtils.saveTopActivityName(login, "ELoginActivity");
		PreferencesUtils.isLogin(login);
		assertEquals(userId, PreferencesUtils.getUserId(login));
		assertEquals("ELoginActivity", PreferencesUtils.getTopActivityName(login));
		// After clearUserId, getUserId gives the empty string.
		PreferencesUtils.clearUserId(login);
		assertEquals("", PreferencesUtils.getUserId(login));

		ELoginActivity again = start(ELoginActivity.class);
		// cb_remember was checked, so a new login screen arrives with the account filled in.
		assertEquals(DEMO, text(again, R.id.et_account));
		again.findViewById(R.id.tv_forgot_pwd).performClick();
		Intent web = shadowOf(again).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.fairportal.example/cfone/user/applyUpdatePassword.cf", web.getStringExtra("WEBVIEW_URL"));
		again.findViewById(R.id.btn_join_free).performClick();
		assertEquals(ERegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationSignsUpAndOpensLoginPrefilled() {
		ERegisterActivity reg = start(ERegisterActivity.class);
		Spinner country = reg.findViewById(R.id.spn_country);
		// Countries load in the background, and index 3 must exist before it can be selected.
		idleUntil(() -> country.getCount() > 3);
		assertEquals("Canada", country.getItemAtPosition(3));
		String email = "new" + System.nanoTime() + "@test.example";
		int[] ids = { R.id.et_full_name, R.id.et_company, R.id.et_county, R.id.et_city, R.id.et_teltphone,
				R.id.et_teltphone2, R.id.et_create_account, R.id.et_password, R.id.et_confirm_password };
		String[] values = { "Ann Lee", "Lee Imports", "1", "416", "555", "0100", email, "secret12", "secret12" };
		for (int i = 0; i < ids.length; i++) {
			type(reg, ids[i], values[i]);
		}
		country.setSelection(3);
		// Lets the spinner's selection take effect before the form is sent.
		idle();
		reg.findViewById(R.id.btn_create_account).performClick();
		// The account is checked as soon as registration starts the next screen.
		idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals(3, server.account(email).get("countryId"));
		// The four phone parts are joined with hyphens in form order: 1, 416, 555 and 0100 give
		// 1-416-555-0100.
		assertEquals("1-416-555-0100", server.account(email).get("telephone"));

		// Built from the intent that registration started, so its extras decide what the login
		// screen holds.
		ELoginActivity login = Robolectric.buildActivity(ELoginActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		assertEquals(email, text(login, R.id.et_account));
		// Nothing is typed here, so sign-in can succeed only with what the intent supplied.
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		assertTrue(server.sessionLive(PreferencesUtils.getSession(login)));
	}

	@Test
	public void userCentreLoadsSavesAndSendsStaleSessionToLogin() throws Exception {
		String email = newAccount();
		login(email, false);
		EUserModifyActivity uc = userCentre(email);
		// Expected exactly, trailing space included.
		assertEquals("Test Buyer ", text(uc, R.id.et_full_name));
		assertEquals("Canada", text(uc, R.id.tv_country));
		assertEquals("Test Co", text(uc, R.id.et_company));

		int[] ids = { R.id.et_full_name, R.id.et_company, R.id.et_telephone, R.id.et_skype, R.id.et_fcacebook };
		String[] values = { "Jane Doe", "Doe Trading", "+1-555-0100", "jane.doe", "jane@doe.example" };
		for (int i = 0; i < ids.length; i++) {
			type(uc, ids[i], values[i]);
		}
		((Spinner) uc.findViewById(R.id.spn_gander)).setSelection(1);
		idle();
		expectAlarm(uc.findViewById(R.id.btn_save), str(R.string.tips), str(R.string.save_success));

		// A fresh screen reads every field back from the server, which proves the save reached it.
		EUserModifyActivity again = userCentre(email);
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], text(again, ids[i]));
		}
		assertEquals(str(R.string.male), ((Spinner) again.findViewById(R.id.spn_gander)).getSelectedItem());

		// A session the server does not know makes the user centre finish and open login.
		PreferencesUtils.saveSession(again, "expired");
		EUserModifyActivity stale = start(EUserModifyActivity.class);
		idleUntil(stale::isFinishing);
		assertEquals(ELoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarFromAlbumAndFromCameraIsUploadedAndLoadedNextTime() throws Exception {
		// The avatar code needs mounted external storage and a media store; Media answers for
		// MediaStore.AUTHORITY.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		String email = newAccount();
		login(email, false);
		EUserModifyActivity uc = userCentre(email);

		String path = uc.getCacheDir() + "/holiday.jpg";
		picture(0xff3366cc, path);
		IntentForResult pick = choosePhoto(uc, 1);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Media knows the returned URI, so the app's query of it yields the JPEG path just
		// written.
		shadowOf(uc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Media.add(path)));
		expectAlarm(null, str(R.string.tips), str(R.string.success));
		String fromAlbum = (String) server.account(email).get("buyerPhoto");
		assertTrue(fromAlbum.endsWith(".jpg"));

		IntentForResult capture = choosePhoto(uc, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent's output was registered through Media.call, so its id leads back to
		// the file path the camera is to write.
		String shot = Media.files.get((int) ContentUris.parseId(output) - 1);
		picture(0xff33cc66, shot);
		// The camera result carries no data, so the app must read the photo from the output file.
		shadowOf(uc).receiveResult(capture.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(uc).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Cropping works on the file the camera wrote.
		assertEquals(Uri.fromFile(new File(shot)), crop.intent.getData());
		// The crop result returns the bitmap under "data".
		shadowOf(uc).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(0xffcc3333, null)));
		expectAlarm(null, str(R.string.tips), str(R.string.success));
		String fromCamera = (String) server.account(email).get("buyerPhoto");
		// Each upload stores a different photo name.
		assertNotEquals(fromAlbum, fromCamera);

		EUserModifyActivity again = userCentre(email);
		// AQuery tags the image view with the URL it loads, so the tag shows which photo the
		// screen requested.
		idleUntil(() -> fromCamera.equals(again.findViewById(R.id.iv_head).getTag(AQuery.TAG_URL)));
	}

	@Test
	public void logoutEndsSessionAndOpensLogin() {
		// remember is true, so the check below covers a stored password as well as the session.
		String session = login(DEMO, true);
		EUserModifyActivity uc = userCentre(DEMO);
		uc.findViewById(R.id.btn_quit).performClick();
		idleUntil(uc::isFinishing);
		assertEquals(ELoginActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		assertFalse(server.sessionLive(session));
		assertEquals("", PreferencesUtils.getSession(uc));
		// The remembered password is cleared along with the session.
		assertEquals("", PreferencesUtils.getUserInfo(uc).getPassword());
	}

	@Test
	public void loginPromptsAndUserTabFollowTheSession() throws Exception {
		NewProductCentreActivity home = start(NewProductCentreActivity.class);
		// The user tab is the clickable parent of its icon.
		View userTab = (View) home.findViewById(R.id.main_iv3).getParent();
		assertFalse(home.iSLogined());
		userTab.performClick();
		// Without a session the tab asks for login for a result instead of opening the user
		// centre.
		assertEquals(ELoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The two-argument overload is private to BaseActivity, so reflection reaches it; types 2
		// and 3 use the public overloads, one with a single extra and one with a map.
		Method basic = BaseActivity.class.getDeclaredMethod("suggessToLogin", Context.class, Integer.class);
		basic.setAccessible(true);
		HashMap<String, Serializable> extras = new HashMap<>();
		extras.put("PRODUCT", 7);
		for (int type = 1; type <= 3; type++) {
			if (type == 1) {
				basic.invoke(home, home, type);
			} else if (type == 2) {
				home.suggessToLogin(home, type, "PRODUCT", 7);
			} else {
				home.suggessToLogin(home, type, extras);
			}
			// Confirming the prompt starts the login request.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
			IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(ELoginActivity.class.getName(), req.intent.getComponent().getClassName());
			// Every type uses the same request code.
			assertEquals(0x38d6, req.requestCode);
			assertEquals(type, req.intent.getIntExtra("TYPE", 0));
			// Type 1 passes no extras, so PRODUCT falls back to the default 0.
			assertEquals(type == 1 ? 0 : 7, req.intent.getIntExtra("PRODUCT", 0));
		}

		login(DEMO, false);
		assertTrue(home.iSLogined());
		userTab.performClick();
		// Once signed in, the tab starts the user centre directly, not for a result.
		assertEquals(EUserModifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
