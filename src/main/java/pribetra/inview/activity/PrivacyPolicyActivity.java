package pribetra.inview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyletra.GANZ.R;

/**
 * Screen that shows the privacy policy text, opened from the About screen.
 */
public class PrivacyPolicyActivity extends Activity {

	private ImageView mBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_privacy_policy);

		mBack = (ImageView) findViewById(R.id.privacy_policy_back);
		// The back button is the only control. It closes this screen.
		mBack.setOnClickListener(new View.OnClickListener() {//退出按钮
			public void onClick(View v) {
				// Returns to whichever screen started this one.
				PrivacyPolicyActivity.this.finish();
			}
		});
	}
}
