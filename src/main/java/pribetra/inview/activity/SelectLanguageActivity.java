/*
 * Lets the user pick the app language from a list parsed out of the raw languagelist resource.
 * onCreate marks the row whose name matches the LanguageName extra. Tapping a row selects it in
 * the adapter and maps that language's numeric id to a Locale held in mLocale. Confirm stores the
 * chosen name in default shared preferences under InViewSystemLanguage, applies mLocale to the app
 * resources and to the JVM default, and relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP; back
 * changes nothing.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pribetra.inview.common.AppConfig;
import pribetra.inview.languageconfigure.LanguageItem;
import pribetra.inview.languageconfigure.LanguageListAdapter;
import pribetra.inview.languageconfigure.ParseLanguageList;
import pribetra.inview.view.LanguageListItem;

public class SelectLanguageActivity extends Activity
{
	public static final String LANGUAGENAME = "LanguageName";
	
	private ImageView mBack;
	private TextView mConfirm;
	private ListView mLanguageList;
	private LanguageListAdapter mLanguageListAdapter;
	/**
	 * Name of the chosen language; it is compared by exact string equality against names from the
	 * language list.
	 */
	private String mCurrentLanguage = "";
	private Locale mLocale = null;

	private RelativeLayout m_SubView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectlanguage);
        
		if (AppConfig.isSettingBgImg())
        {  	
			m_SubView = (RelativeLayout)findViewById(R.id.activity_selectlanguage_top);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
        }
        else
        {
        	getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
        }
		
		mCurrentLanguage = getIntent().getStringExtra(LANGUAGENAME);
		// Defaults to the locale already in effect, so confirming without tapping a row, or after
		// tapping a language whose id has no case below, reapplies the current locale.
		mLocale = getResources().getConfiguration().locale;
		
		// Must come before setAdapter below, because initDate is what creates
		// mLanguageListAdapter.
		initDate();
		
		mBack  = (ImageView) findViewById(R.id.activity_selectlanguage_back);
		mConfirm = (TextView) findViewById(R.id.activity_selectlanguage_confirm);
		mLanguageList = (ListView) findViewById(R.id.activity_selectlanguage_list);
		mLanguageList.setAdapter(mLanguageListAdapter);
		
		initViewsLintener();
	}

	private void initDate()
	{
		mLanguageListAdapter = new LanguageListAdapter();
		List<LanguageListItem> objLanguageItemList = new ArrayList<LanguageListItem>();
		
		ArrayList<LanguageItem> objLanguageList = new ArrayList<LanguageItem>();
		InputStream in = getResources().openRawResource(R.raw.languagelist);
		// Each parsed entry becomes one row in the loop below.
		ParseLanguageList.read(in, objLanguageList,true);
		
		for (LanguageItem objItem : objLanguageList)
		{
			LanguageListItem objLanguageItem = new LanguageListItem(this);
			String strLanguageName = objItem.getLanguageName();
			// If the LanguageName extra is missing, mCurrentLanguage is null, equals returns false
			// for every row, and no row starts selected.
			if (strLanguageName.equals(mCurrentLanguage))
			{
				objLanguageItem.selectLanguage(true);
			}
			else
			{
				objLanguageItem.selectLanguage(false);
			}
			objLanguageItem.setLanguageName(strLanguageName);
			objLanguageItemList.add(objLanguageItem);
		}
		mLanguageListAdapter.setLanguageList(objLanguageItemList);
	}

	private void initViewsLintener()
	{
		mLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (id != AdapterView.INVALID_ROW_ID)
				{
					// The row id is used as the index into the adapter's language list, so the
					// adapter has to return the position as the id.
					int nRealPosition = (int)id;
					LanguageListAdapter objaAdapter = (LanguageListAdapter)parent
							.getAdapter();
					objaAdapter.selectLanguage(nRealPosition);
					
					mCurrentLanguage = objaAdapter.getLanguageName(nRealPosition);
					
					ArrayList<LanguageItem> objLanguageList = new ArrayList<LanguageItem>();
					// The raw list is parsed again on each tap to look up the numeric id for the
					// chosen name.
					ParseLanguageList.read (getResources().openRawResource(R.raw.languagelist),objLanguageList,true);
					String strLanguageId = getLangugaId (objLanguageList,mCurrentLanguage);
					
					// A name that is not in the list gives a null id. The id then stays 0 and
					// falls to the default case, leaving mLocale unchanged.
					int nLanguageId = 0;
					if (strLanguageId != null)
					{
						nLanguageId = Integer.parseInt(strLanguageId);
					}
					
					// Maps list ids to locales. Ids with no case, such as 5 or 10, keep the
					// previous mLocale, while mCurrentLanguage still changes to the new name.
					switch (nLanguageId)
					{
					case 1:
					{//英语
						mLocale = Locale.ENGLISH;
						
						break;
					}
					case 2:
					{//简体中文
						mLocale = Locale.SIMPLIFIED_CHINESE;
						
						break;
					}
					case 3:
					{//俄语
						mLocale = new Locale("ru", "RU");
						
						break;
					}
					case 4:
					{//法语
						mLocale = new Locale("fr", "FR");
						
						break;
					}
					case 6:
					{//德语
						mLocale = new Locale("de", "DE");
						
						break;
					}
					case 7:
					{//西班牙语
						mLocale = new Locale("es", "ES");
						
						break;
					}
					case 8:
					{//葡萄牙语
						mLocale = new Locale("pt", "BR");
						
						break;
					}
					case 9:
					{//波兰语
						mLocale = new Locale("pl", "PL");
						
						break;
					}
					case 14:
					{//中文繁体
						mLocale = Locale.TRADITIONAL_CHINESE;
						
						break;
					}
					case 16:
					{//捷克语
						mLocale = new Locale("cs", "CZ");
						
						break;
					}
					case 17:
					{//丹麦语
						mLocale = new Locale("da", "DK");
						
						break;
					}
					case 18:
					{//荷兰语
						mLocale = new Locale("nl", "NL");
						
						break;
					}
					case 20:
					{//	波斯语
						mLocale = new Locale("fa", "IR");
						
						break;
					}
					case 22:
					{//	芬兰语
						mLocale = new Locale("fi", "FI");
						
						break;
					}
					case 25:
					{//	匈牙利语
						mLocale = new Locale("hu", "HU");
						
						break;
					}
					case 26:
					{//意大利语
						mLocale = new Locale("it", "IT");
						
						break;
					}
					case 27:
					{//	韩语
						mLocale = new Locale("ko", "KR");
						
						break;
					}
					case 34:
					{//	瑞典语
						mLocale = new Locale("sv", "SE");
						
						break;
					}
					case 36:
					{//	土耳其语
						mLocale = new Locale("tr", "TR");
						
						break;
					}
					case 39:
					{//挪威语
						mLocale = new Locale("no", "NO");
						
						break;
					}
					default:
					{
						break;
					}
					}
				}
			}
			
			public String getLangugaId (ArrayList<LanguageItem> pLanguageList, String pLanguageName)
			{
				// Linear search that returns the id of the first entry whose name matches, or null
				// when none matches or the list is empty.
				String languageId = null;
				for (LanguageItem objLanguageItem : pLanguageList)
				{
					String strLanguageName = objLanguageItem.getLanguageName();
					if (strLanguageName != null && strLanguageName.equals(pLanguageName))
					{
						languageId = objLanguageItem.getLanguageId();
						break;
					}
				}
						
				return languageId;
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mConfirm.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v
					)
			{  
				SharedPreferences objSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());    
	    		SharedPreferences.Editor editor = objSharedPreferences.edit();   
	    		// commit writes synchronously, so the stored name is in place before MainActivity
	    		// is started.
	    		editor.putString("InViewSystemLanguage", mCurrentLanguage);
	    		editor.commit();
	    		
				changeLanguage();
				
				Intent intent = new Intent(
						SelectLanguageActivity.this, MainActivity.class);
				// CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
				// screens built with the old locale are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			
			public void changeLanguage()
			{
				Resources resources = getResources();
				Configuration config = resources.getConfiguration();
				DisplayMetrics dm = resources.getDisplayMetrics();
				
				// Changes the Configuration returned by getConfiguration in place and pushes it
				// back with updateConfiguration, so resources loaded afterwards use mLocale.
				// Locale.setDefault also makes it the default for locale-sensitive JVM calls.
				config.locale = mLocale;
				Locale.setDefault(mLocale);
				resources.updateConfiguration(config, dm);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Back only finishes; nothing is saved and no locale is applied.
		finish();
	}
}
