/*
 * Stand-in for com.zbar.lib.CaptureActivity of the outside QR-code scanner library (not part of
 * this project). There is no camera here, so the "scanned" text is typed into a field
 * (android.R.id.edit) and the button (android.R.id.button1) hands it back the way the scanner
 * does: result code 1 with the text in the extra "UUIDStringResult". Back returns
 * RESULT_CANCELED.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	private EditText mResultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		mResultText = new EditText(this);
		mResultText.setId(android.R.id.edit);
		mResultText.setSingleLine(true);
		layout.addView(mResultText);

		Button button = new Button(this);
		button.setId(android.R.id.button1);
		button.setText(android.R.string.ok);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("UUIDStringResult", mResultText.getText().toString());
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
		layout.addView(button);

		setContentView(layout);
	}
}
