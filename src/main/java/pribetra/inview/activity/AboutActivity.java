/*
 * Shows the about screen. onCreate picks image or plain-colour backgrounds from
 * AppConfig.isSettingBgImg(), then initViewsById looks up the views and fills in the installed
 * version name, and initViewsListener wires the back and privacy-policy buttons. The listener step
 * must run after the lookup step, because it calls setOnClickListener on the fields that the
 * lookup assigns.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import pribetra.inview.common.AppConfig;

public class AboutActivity extends Activity {

	private ImageView mBack;
	private TextView mVersion; //产品版本号
	private TextView privacyPolicy; //隐私政策
	private RelativeLayout m_SubLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_about);
        
        if (AppConfig.isSettingBgImg())
        {  	
        	m_SubLayout = (RelativeLayout)findViewById(R.id.about_top);
        	m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
        	getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
        }
        else
        {
        	getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
        }
        
        // The body panel gets its own background only in image mode; in colour mode it is left as
        // the layout defines it.
        if (AppConfig.isSettingBgImg())
        {
        	m_SubLayout = (RelativeLayout)findViewById(R.id.about_body);
        	m_SubLayout.setBackgroundResource(R.drawable.common_background);
        }
        
        initViewsById();
        
        
        initViewsListener();
	}

	private void initViewsById()
	{
		mBack = (ImageView) findViewById(R.id.about_back);
		privacyPolicy = (TextView) findViewById(R.id.about_privacy_policy);
		
		// Starts empty, so if the package lookup throws NameNotFoundException the version view is
		// set to an empty string.
		String strVersionName = "";
		
		//获得当前版本号
		try {
			// Flag 0 asks only for the basic PackageInfo of this app's own package, which is
			// enough to read versionName.
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			strVersionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		mVersion = (TextView) findViewById(R.id.about_product_version);
		mVersion.setText(strVersionName);
	}
	
	//点击事件
	private void initViewsListener()
	{
	    mBack.setOnClickListener(new View.OnClickListener() {//退出按钮
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
	    
		privacyPolicy.setOnClickListener(new View.OnClickListener() {//隐私政策
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,PrivacyPolicyActivity.class);
				startActivity(intent);
			}
		});
	}
}
