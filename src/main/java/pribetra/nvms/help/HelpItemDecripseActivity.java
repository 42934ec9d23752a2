/*
 * Shows one help topic. It receives the tapped item through the Intent and looks up its key again
 * in the application's help documents for the current locale. It then puts that item's text in the
 * title and loads its asset page in the WebView. The back image calls the normal back handling.
 */
package pribetra.nvms.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.Locale;

import pribetra.inview.common.AppConfig;
import pribetra.inview.common.InViewApplication;

/**
 *   使用web view 显示帮助内容
 *
 */
public class HelpItemDecripseActivity extends Activity {

	private ImageView m_back;
	private WebView m_WebView;
	private HelpDescriptionItem m_HelpDescriptionItem;
	private TextView m_TextViewTitle;
	private RelativeLayout m_SubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before mapViewID, which finds views and already loads the page.
		setContentView(R.layout.activity_help_item_decripse);
		mapViewID();
		initListener();
		// The toolbar background is only replaced when the app configuration asks for it.
		if(AppConfig.isSettingBgImg()){
			m_SubView= (RelativeLayout)findViewById(R.id.Devicemanager_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		}
	}	
	
	public void mapViewID()
	{
		m_back = (ImageView) findViewById(R.id.activity_help_item_decripse_ImageView_back);
		m_WebView = (WebView)findViewById(R.id.activity_help_item_decripse_show);
		Intent intent = getIntent();
		// Only the key of this item is used; title and path come from the new lookup in
		// showDecripse.
		m_HelpDescriptionItem = ( HelpDescriptionItem)intent.getSerializableExtra( HelpDescriptionItem.INTENT_KEY_SUNELLDEVICEINFO  );
		
		m_TextViewTitle = ( TextView)findViewById(R.id.activity_help_item_decripse_title);
		
		// Runs inside mapViewID, before initListener attaches the back handler.
		showDecripse();
	}
	
	public void showDecripse()
	{
		HelpDocumentManager objHelpDocumentManager = InViewApplication.getInstance().getHelpDocumentManager();
		String strCountryId = Locale.getDefault().getCountry();
		// Language "zh" and country "TW" pick the "tw" document; any language other than zh or en
		// falls back to "en".
		HelpDescriptionItem objHelpDescriptionItem =  objHelpDocumentManager.getHelpDescriptionItem( Locale.getDefault().getLanguage() ,m_HelpDescriptionItem.getKey(),strCountryId );
		// With no match for the key in the chosen language, the title and page stay as the layout
		// left them.
		if ( objHelpDescriptionItem != null )
		{
			m_TextViewTitle.setText(objHelpDescriptionItem.getValue());
			   //显示本地网页的方法  
          String path = "file:///android_asset/"+objHelpDescriptionItem.getDescripeFilePath();//这里的路径是在assets文件的路径
		    m_WebView.loadUrl(path);//加载本地网页
		}
	}
	
	public void initListener()
	{
		m_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

}
