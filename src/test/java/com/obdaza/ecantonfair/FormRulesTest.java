/*
 * Drives the login, register and user centre forms through their buttons and checks, rule by rule,
 * the label and message each refusal shows, using the AccountSteps helpers and the shared server.
 * Each step corrects one field and clicks again, so the order of the assertions follows the order
 * in which each form checks its fields. Server state is read at the end to show that a refused
 * form wrote nothing and an accepted one was saved.
 */
package com.obdaza.ecantonfair;

import static com.obdaza.ecantonfair.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.ERegisterActivity;
import com.obdaza.ecantonfair.product.EUserModifyActivity;
import com.obdaza.ecantonfair.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the login, register and user centre forms, each form's rules in the order it checks them. */
public class FormRulesTest extends FairTestBase {

	@Test
	public void loginNeedsAccountThenPasswordAndSendsNothingWithout() {
		ELoginActivity login = start(ELoginActivity.class);
		View go = login.findViewById(R.id.btn_login);
		// Nothing is typed, so the account rule fires first; once an account is filled, the
		// password rule comes next.
		expectAlarm(go, str(R.string.tips), str(R.string.input_your_account));
		type(login, R.id.et_account, DEMO);
		expectAlarm(go, str(R.string.tips), str(R.string.input_your_password));
		assertFalse(login.isFinishing());
		// A refused login saves no session.
		assertEquals("", PreferencesUtils.getSession(login));
	}

	@Test
	public void registerRulesHoldInOrder() {
		ERegisterActivity reg = start(ERegisterActivity.class);
		Spinner country = reg.findViewById(R.id.spn_country);
		// The country list comes from the server, so the form is used only after it holds more
		// than three entries.
		idleUntil(() -> country.getCount() > 3);
		View go = reg.findViewById(R.id.btn_create_account);
		String name = str(R.string.full_name), company = str(R.string.company), account = str(R.string.account);
		String password = str(R.string.password), english = str(R.string.input_english);
		// The limits are hit exactly: name32 is 4 + 28 = 32 characters and company256 is 4 + 252 =
		// 256. One more x makes 33 and 257, which trip the length messages.
		String name32 = "Ann " + "x".repeat(28), company256 = "Lee " + "x".repeat(252);
		String pwd20 = "p".repeat(20);

		expectAlarm(go, name, str(R.string.text_not_null));
		// Non-Latin text fails the English rule for both name and company, and so do digits alone.
		type(reg, R.id.et_full_name, "李 雷");
		expectAlarm(go, name, english);
		type(reg, R.id.et_full_name, "12345");
		expectAlarm(go, name, english);
		type(reg, R.id.et_full_name, name32 + "x");
		expectAlarm(go, name, str(R.string.char_orange_out_32));
		type(reg, R.id.et_full_name, name32);
		expectAlarm(go, company, str(R.string.text_not_null));
		type(reg, R.id.et_company, "广州 公司");
		expectAlarm(go, company, english);
		type(reg, R.id.et_company, "8888");
		expectAlarm(go, company, english);
		type(reg, R.id.et_company, company256 + "x");
		expectAlarm(go, company, str(R.string.char_orange_out_256));
		type(reg, R.id.et_company, company256);
		// With name and company valid, the click shows a country picker. Choosing item 2 fills the
		// country, so the next click reaches the account rule.
		go.performClick();
		AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(countries.isShowing());
		countries.getListView().performItemClick(null, 2, 2);
		idle();
		expectAlarm(go, account, str(R.string.input_your_account));
		type(reg, R.id.et_create_account, "ann.lee@");
		expectAlarm(go, account, str(R.string.email_format_wrong));
		type(reg, R.id.et_create_account, DEMO);
		expectAlarm(go, password, str(R.string.input_your_password));
		type(reg, R.id.et_password, "abc");
		// abc with an empty confirm field is reported under the confirm label. Then abc against
		// abd fails the match rule, and a matching abc fails on length.
		expectAlarm(go, str(R.string.confirm_password), str(R.string.input_your_password));
		type(reg, R.id.et_confirm_password, "abd");
		expectAlarm(go, password, str(R.string.password_not_match));
		type(reg, R.id.et_confirm_password, "abc");
		expectAlarm(go, password, str(R.string.appoint_char_length));

		// A valid form asks whether the account exists first; then the server's own "error" answer.
		type(reg, R.id.et_password, pwd20);
		type(reg, R.id.et_confirm_password, pwd20);
		expectAlarm(go, str(R.string.tips), str(R.string.euser_login_account_exists));
		// The nanoTime suffix gives an address the server has not seen, so the exists check passes
		// and the server's own refusal of the blank name is shown.
		String fresh = "blank" + System.nanoTime() + "@test.example";
		type(reg, R.id.et_create_account, fresh);
		type(reg, R.id.et_full_name, "   ");
		expectAlarm(go, str(R.string.tips), "Name and company are required");
		// The server holds no account for it, and no screen was opened.
		assertNull(server.account(fresh));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void userCentreNeedsGenderAndPhoneSkypeFacebookFormats() throws Exception {
		String email = newAccount();
		login(email, false);
		EUserModifyActivity uc = userCentre(email);
		View save = uc.findViewById(R.id.btn_save);
		String tips = str(R.string.tips), wrong = str(R.string.format_wrong);

		((Spinner) uc.findViewById(R.id.spn_gander)).setSelection(0);
		// Gender item 0 counts as unset; idling lets the new selection reach the activity before
		// save is clicked.
		idle();
		expectAlarm(save, str(R.string.gender), str(R.string.text_not_null));
		((Spinner) uc.findViewById(R.id.spn_gander)).setSelection(2);
		idle();
		// Telephone, skype and facebook are checked in that order, each reported as its label plus
		// the format message. The facebook message is joined with a space and in lower case, and a
		// phone-shaped value passes for facebook.
		type(uc, R.id.et_telephone, "12ab");
		expectAlarm(save, tips, str(R.string.telephone) + wrong);
		type(uc, R.id.et_telephone, "+86-20-1234");
		type(uc, R.id.et_skype, "1abcdef");
		expectAlarm(save, tips, str(R.string.skype) + wrong);
		type(uc, R.id.et_skype, "ann.lee");
		type(uc, R.id.et_fcacebook, "ann lee");
		expectAlarm(save, tips, str(R.string.facebook) + " " + wrong.toLowerCase());
		type(uc, R.id.et_fcacebook, "+1-555-0100");
		expectAlarm(save, tips, str(R.string.save_success));
		// The save reached the server with the facebook value exactly as typed.
		assertEquals("+1-555-0100", server.account(email).get("facebook"));
	}
}
