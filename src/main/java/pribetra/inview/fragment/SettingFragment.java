/*
 * Settings screen shown as a fragment. It inflates the settings layout, shows the current language
 * name in a tappable text view and wires three taps: the home icon toggles the hosting
 * MainActivity, the language text opens SelectLanguageActivity with the current name as the
 * "LanguageName" extra, and the about row opens AboutActivity. The language name is first read
 * from the default shared preferences in onCreateView. On every onResume it is recomputed from the
 * resource locale, and that result replaces the stored name whenever the two differ.
 */
package pribetra.inview.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.Locale;

import pribetra.inview.activity.AboutActivity;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.SelectLanguageActivity;
import pribetra.inview.common.AppConfig;

public class SettingFragment extends Fragment {

    public SettingFragment() {
    }
    
    public SettingFragment(int pViewId) {
        mViewId = pViewId;
    }

    private RelativeLayout mSettingView;
    private int mViewId = 0; 

    private ImageView mHome;
    private RelativeLayout mAbout;
    /**
     * Display name shown in mSwitchLanguage and passed to SelectLanguageActivity; it is
     * overwritten by getLanguage and again by onResume.
     */
    private String mCurrentLanguage = "English";

    private TextView mSwitchLanguage;

    private RelativeLayout m_SubView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViewsById, which falls back to mCurrentLanguage when the layout text
        // is empty; the fragment is already attached here, so getActivity gives the context for
        // the preferences.
        getLanguage();
        initViewsById(inflater);
        initViewsListener();
        return mSettingView;
    }
    
    private void initViewsById(LayoutInflater inflater) {
        // Inflated with no parent, so layout attributes on the root element are not applied
        // against the container.
        mSettingView = (RelativeLayout)inflater.inflate(R.layout.activity_setting, null, false);
        
        // Backgrounds are replaced only when AppConfig enables it; otherwise the layout's own
        // backgrounds stay.
        if( AppConfig.isSettingBgImg() )
        {
             m_SubView = (RelativeLayout)mSettingView.findViewById(R.id.setting_top);
             m_SubView.setBackgroundResource(R.drawable.common_toolbar);
             mSettingView.setBackgroundResource(R.drawable.common_background);
        }

        mHome = (ImageView) mSettingView.findViewById(R.id.setting_home);

        mSwitchLanguage = (TextView) mSettingView.findViewById(R.id.setting_language_show);        
        // Keeps any text the layout already sets; only empty text gets the stored name, which may
        // itself be empty when the preference is missing.
        if(mSwitchLanguage.getText().toString().isEmpty())
        	mSwitchLanguage.setText(mCurrentLanguage);
        mAbout = (RelativeLayout)mSettingView.findViewById(R.id.setting_about_group);       
    }
    
    private void initViewsListener() {
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, and toggle exists only on
                // MainActivity, so other hosts ignore the tap.
                if(getActivity() != null && getActivity() instanceof MainActivity ) {
                    MainActivity objMainActivity = (MainActivity)getActivity();
                    objMainActivity.toggle();
                }
            }
        });

        mSwitchLanguage.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                Intent objIntent = new Intent(getActivity(), SelectLanguageActivity.class);
                objIntent.putExtra("LanguageName", mCurrentLanguage);
                startActivity(objIntent);
            }
        });

        mAbout.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                Intent objiIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(objiIntent);
            }
        });
    }    

    public void getLanguage(){
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Yields "" when the "InViewSystemLanguage" key was never written.
		mCurrentLanguage =preferences.getString("InViewSystemLanguage", "");
    }

    @Override
    public void onResume()
    {
    	super.onResume();
		// Every check below runs, so the last match wins: for locale en_CN the "en" check sets
		// "English" and the later CN country check overrides it, while zh_TW matches only the TW
		// check.
		Locale objLocale = getResources().getConfiguration().locale;
		boolean isSupportLanguage = false;
		String strLanguage = "";
		if(objLocale.getLanguage().equals("en")){
			strLanguage = "English";isSupportLanguage = true;}
		if(objLocale.getCountry().equals("CN")){
			strLanguage = "\u7b80\u4f53\u4e2d\u6587";isSupportLanguage = true;}
		if(objLocale.getCountry().equals("TW")){
			strLanguage = "\u7e41\u9ad4\u4e2d\u6587";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("es")){
			strLanguage = "Espa\u00f1ol";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("pt")){
			strLanguage = "Portugu\u00eas";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("pl")){
			strLanguage = "Polski";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("it")){
			strLanguage = "Italiano";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("cs")){
			strLanguage = "\u010desk\u00fd";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("de")){
			strLanguage = "Deutsch";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("da")){
			strLanguage = "Denish";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("nl")){
			strLanguage = "Nederlands";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("fi")){
			strLanguage = "Suomi";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("tr")){
			strLanguage = "T\u00fcrk";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("sv")){
			strLanguage = "svenska";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("hu")){
			strLanguage = "Magyar";isSupportLanguage = true;}
		if(objLocale.getLanguage().equals("fr")){
			strLanguage = "Fran\u00e7ais";isSupportLanguage = true;}
		
		if(objLocale.getLanguage().equals("no")){
			strLanguage = "Norsk";isSupportLanguage = true;}
		
		if(objLocale.getLanguage().equals("ko")){
			strLanguage = "\ud55c\uad6d\uc5b4";isSupportLanguage = true;}
		
		if(objLocale.getLanguage().equals("fa")){
			strLanguage = "\u0641\u0627\u0631\u0633\u06cc";isSupportLanguage = true;}
		
		if(objLocale.getLanguage().equals("ru")){
			strLanguage = "\u0420\u0443\u0441\u0441\u043a\u0438\u0439";isSupportLanguage = true;}
		// A locale matching none of the checks is shown as "English".
		if(!isSupportLanguage)
		{
			strLanguage = "English";
			objLocale = Locale.ENGLISH;		
		}
		// The view is touched only when the name changed, so on the first resume the preference
		// value read in onCreateView is replaced if it differs from the locale-derived name.
		if(!mCurrentLanguage.equals(strLanguage))
		{
			mCurrentLanguage = strLanguage;
			mSwitchLanguage.setText(mCurrentLanguage);
		}
    }
}
