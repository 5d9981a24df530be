/*
 * Helpers for the account tests, all driven through Robolectric. Screens are built with explicit
 * intents and set up to the visible state, text goes straight into the views, and waits go through
 * FairTestBase.idleUntil. login reaches the server through the UI, while newAccount posts to it
 * directly. Media is a content provider the tests register for the MediaStore authority. Its
 * static files list is shared by add, call and query, and a row's id is its 1-based place in that
 * list.
 */
package com.obdaza.ecantonfair;

import static com.obdaza.ecantonfair.FairTestBase.dialogText;
import static com.obdaza.ecantonfair.FairTestBase.idleUntil;
import static com.obdaza.ecantonfair.FairTestBase.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.EUserModifyActivity;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.MD5;
import com.obdaza.ecantonfair.utils.PreferencesUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: starting screens as the app starts them, typing, alarms, signing in; and the host's media store. */
final class AccountSteps {
	/**
	 * login and newAccount always use PWD as the password, whatever email is given.
	 */
	static final String DEMO = "demo@buyer.example", PWD = "demo1234";

	static <T extends Activity> T start(Class<T> c) {
		// The explicit intent gives getIntent() a component; setup() takes the activity through
		// create, start, resume and becoming visible.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view (if any) and waits for the alarm "title|message", then closes it. */
	static void expectAlarm(View clicked, String title, String msg) {
		if (clicked != null) {
			clicked.performClick();
		}
		// Both title and message must match on the latest dialog, so another dialog that shows the
		// same message does not end the wait.
		idleUntil(() -> msg.equals(dialogText()) && title.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title)));
		// Dismissing it keeps the next expectAlarm from matching the same dialog.
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** Signs in through the login screen; returns the stored session. */
	static String login(String email, boolean remember) {
		ELoginActivity login = start(ELoginActivity.class);
		type(login, R.id.et_account, email);
		type(login, R.id.et_password, PWD);
		((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes only after a successful sign-in, so this waits out the
		// request.
		idleUntil(login::isFinishing);
		return PreferencesUtils.getSession(login);
	}

	/** A fresh account (Canada, password PWD), posted as the register form posts it. */
	static String newAccount() throws Exception {
		// nanoTime keeps each address unique on a shared server; the password is sent as the
		// lowercase MD5 hex of PWD, in both password fields.
		String email = "buyer" + System.nanoTime() + "@test.example", md5 = new MD5().getMD5ofStr(PWD).toLowerCase();
		new HttpUtil().doCantonfairPost(RuntimeEnvironment.getApplication(), "newproapp/signup.cf", Arrays.asList("firstName=Test Buyer",
				"companyName=Test Co", "countryId=3", "email=" + email, "password=" + md5, "confirmPassword=" + md5));
		return email;
	}

	/** The user centre, once its user info has loaded. */
	static EUserModifyActivity userCentre(String email) {
		EUserModifyActivity uc = start(EUserModifyActivity.class);
		// The account field fills only after the user info request returns.
		idleUntil(() -> email.equals(text(uc, R.id.tv_account)));
		return uc;
	}

	/**
	 * The host's media store (authority "media"): the gallery's rows, and the "scan_file" call Android makes for a camera
	 * intent's file:// EXTRA_OUTPUT when the app targets below API 30. Robolectric has none, so without it that start throws.
	 */
	public static class Media extends ContentProvider {
		static final List<String> files = new ArrayList<>();

		static Uri add(String path) {
			files.add(path);
			// The first path gets id 1, and query subtracts 1 to find it again.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
		}

		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Every method name is answered the same way: arg is taken as a file path, and its new
			// content URI is returned under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The row holds one value, so the projection must have exactly one column; an id that
			// was never added throws from files.get.
			c.addRow(new Object[] { files.get((int) ContentUris.parseId(uri) - 1) });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static Bitmap picture(int color, String path) throws Exception {
		// 16 by 16 pixels filled with a single color.
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		if (path != null) {
			// Written as JPEG at quality 90 only when a path is given; with null the bitmap stays
			// in memory, as the crop result carries it.
			try (FileOutputStream out = new FileOutputStream(path)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		return b;
	}

	/** Chooses a row of the photo dialog and returns the intent it started for a result. */
	static IntentForResult choosePhoto(EUserModifyActivity uc, int position) {
		uc.findViewById(R.id.iv_head).performClick();
		// The photo dialog is the latest dialog; in the tests, row 1 starts the album and row 2
		// the camera.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		list.performItemClick(null, position, position);
		// Null if the row started nothing for a result.
		return shadowOf(uc).getNextStartedActivityForResult();
	}
}
