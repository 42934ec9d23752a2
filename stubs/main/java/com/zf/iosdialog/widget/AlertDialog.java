/*
 * Stand-in for com.zf.iosdialog.widget.AlertDialog of the outside iOS-style dialog library (not
 * part of this project). Only the members the app calls, on android.app.Dialog with views made in
 * code: a title, a message and up to two buttons; a tap on a button calls its listener and closes
 * the dialog.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		int padding = dp(15);
		LinearLayout lLayout_bg = new LinearLayout(context);
		lLayout_bg.setOrientation(LinearLayout.VERTICAL);
		lLayout_bg.setBackgroundColor(Color.WHITE);

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextSize(18);
		txt_title.setTypeface(Typeface.DEFAULT_BOLD);
		txt_title.setTextColor(Color.BLACK);
		txt_title.setPadding(padding, padding, padding, 0);
		txt_title.setVisibility(View.GONE);
		lLayout_bg.addView(txt_title);

		txt_msg = new TextView(context);
		txt_msg.setGravity(Gravity.CENTER);
		txt_msg.setTextSize(16);
		txt_msg.setTextColor(Color.BLACK);
		txt_msg.setPadding(padding, padding, padding, padding);
		txt_msg.setVisibility(View.GONE);
		lLayout_bg.addView(txt_msg);

		LinearLayout lLayout_buttons = new LinearLayout(context);
		lLayout_buttons.setOrientation(LinearLayout.HORIZONTAL);
		btn_neg = createButton();
		btn_pos = createButton();
		lLayout_buttons.addView(btn_neg);
		lLayout_buttons.addView(btn_pos);
		lLayout_bg.addView(lLayout_buttons);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(lLayout_bg);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	private Button createButton() {
		Button button = new Button(context);
		button.setTextSize(16);
		button.setTextColor(Color.parseColor("#037BFF"));
		button.setBackgroundColor(Color.WHITE);
		button.setVisibility(View.GONE);
		button.setLayoutParams(new LinearLayout.LayoutParams(0, dp(45), 1));
		return button;
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
