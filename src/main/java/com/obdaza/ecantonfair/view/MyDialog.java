/*
 * A Dialog built from dialog_normal in the list_dialog style. The constructor inflates the layout,
 * caches the child views and applies the default size and position. Setters and show/hide methods
 * return this, so calls can be chained. Getters expose the views for direct changes. No button
 * listener is set by default, so the buttons do nothing until the caller supplies listeners.
 * show() applies the dialog_anim window animation before the dialog appears.
 */
package com.obdaza.ecantonfair.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;

public class MyDialog extends Dialog {
	private TextView tv_title, tv_msg, btn_sure, btn_cancel;
	private LinearLayout dialog;
	private View view_position,line_in_btns;
	private XListView listview;
	private ScrollView sl_content_top;
	private LinearLayout ll_group_bottom ;
	public MyDialog(Context context) {
		super(context, R.style.list_dialog);
		setContentView(R.layout.dialog_normal);
		initViews();
		setSizeAndPosition();
	}

	/**
	 * Each id must exist in dialog_normal, or its field stays null and the first use of that view
	 * throws.
	 */
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		view_position = findViewById(R.id.view_position);
		line_in_btns = findViewById(R.id.line_in_btns);
		sl_content_top = (ScrollView) findViewById(R.id.sl_content_top);
		listview = (XListView) findViewById(R.id.listview);
		ll_group_bottom =(LinearLayout) findViewById(R.id.ll_group_bottom);
		dialog = (LinearLayout) findViewById(R.id.ll_dialog_parent);

	}

	/**
	 * Appends after the root LinearLayout's existing children.
	 */
	public void addContetView(View view) {
		dialog.addView(view);
	}

	/**
	 * "Left" is btn_sure and "right" is btn_cancel throughout this class.
	 */
	public MyDialog setLeftBtnText(String str) {
		btn_sure.setText(str);
		return this;
	}

	public MyDialog setRightBtnText(String str) {
		btn_cancel.setText(str);
		return this;
	}

	/**
	 * 設置title的str
	 */
	public MyDialog setTitle(String str) {
		tv_title.setText(str);
		return this;

	}

	/**
	 * 設置提示內容的str
	 */
	public MyDialog setContent(String str) {
		tv_msg.setText(str);
		return this;
	}

	/**
	 * 顯示title
	 */
	public MyDialog showTitle() {
		showViews(tv_title);
		return this;
	}

	public MyDialog showContent() {
		showViews(tv_msg);
		return this;
	}

	public MyDialog showLeft() {
		showViews(btn_sure);
		return this;
	}

	public MyDialog showMiddle() {
		showViews(view_position);
		return this;
	}

	public MyDialog showRight() {
		showViews(btn_cancel);
		return this;
	}

	public MyDialog hideTitle() {
		hideViews(tv_title);
		return this;
	}

	public MyDialog hideContent() {
		hideViews(tv_msg);
		return this;
	}

	public MyDialog hideLeft() {
		hideViews(btn_sure);
		return this;
	}

	public MyDialog hideRight() {
		hideViews(btn_cancel);
		return this;
	}

	public MyDialog hideMiddle() {
		hideViews(view_position);
		return this;
	}

	private void showViews(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE removes the view from the layout, unlike INVISIBLE, so the remaining buttons take up
	 * its space.
	 */
	public void hideViews(View view) {
		view.setVisibility(View.GONE);
	}

	public MyDialog setLeftOnclick(android.view.View.OnClickListener listener) {
		btn_sure.setOnClickListener(listener);
		return this;
	}

	public MyDialog setRightOnclick(android.view.View.OnClickListener listener) {
		btn_cancel.setOnClickListener(listener);
		return this;

	}

	public MyDialog setMiddleOnclick(android.view.View.OnClickListener listener) {
		view_position.setOnClickListener(listener);
		return this;
	}

	/**
	 * A width of 0 means 90% of the display width, for example 1080 px gives 972 px. Height, x, y
	 * and alpha are applied only when positive; otherwise the window keeps its current values.
	 * Gravity is always applied.
	 */
	public void setSizeAndPosition(int width, int height, int x, int y,
			float aplha, int gravity) {
		Window dialogWindow = getWindow();// 获取dialog所在的窗体
		WindowManager.LayoutParams layout = dialogWindow.getAttributes();
		dialogWindow.setGravity(gravity);
		if (width == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = dialogWindow.getWindowManager();
			windowManager.getDefaultDisplay().getMetrics(dm);
			width = (int) (dm.widthPixels * 0.9);
		}
		layout.width = width;
		if (height > 0) {
			layout.height = height;// 自定义高度
		}
		if (x > 0) {
			layout.x = x;
		}
		if (y > 0) {
			layout.y = y;
		}
		if (aplha > 0) {
			layout.alpha = aplha;
		}

		dialogWindow.setAttributes(layout);

	}

	public void setSizeAndPosition() {
		// Passes zeros, so the dialog gets 90% width and is centered, with its height and offsets
		// left unchanged.
		setSizeAndPosition(0, 0, 0, 0, 10.0f, Gravity.CENTER);
	}

	public TextView getTitle() {
		return tv_title;
	}

	public TextView getContent() {
		return tv_msg;
	}

	public TextView getLeft() {
		return btn_sure;
	}

	public TextView getRight() {
		return btn_cancel;
	}

	public View getMiddle() {
		return view_position;
	}

	public LinearLayout getDialog() {
		return dialog;
	}

	public View getLine_in_btns() {
		return line_in_btns;
	}

	public ScrollView getSl_content_top() {
		return sl_content_top;
	}

	public XListView getListview() {
		return listview;
	}

	public LinearLayout getLl_group_bottom() {
		return ll_group_bottom;
	}

	@Override
	public void show() {

		// Set before super.show() so the animation applies to this showing.
		getWindow().setWindowAnimations(R.style.dialog_anim);
		super.show();
	}

}
