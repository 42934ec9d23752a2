/*
 * Shows a help list in a fragment. onCreateView creates the list adapter, then inflates the layout
 * and fills the adapter from the application's help document manager. It then wires the home icon
 * to toggle the host MainActivity's sliding menu. The help language comes from the device locale.
 */
package pribetra.inview.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Locale;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.InViewApplication;
import pribetra.inview.languageconfigure.LanguageItem;
import pribetra.nvms.help.HelpDocument;
import pribetra.nvms.help.HelpDocumentManager;
import pribetra.nvms.help.HelpItemListAdapter;

public class HelpFragment extends Fragment {

	private RelativeLayout mHelpView    = null;
	private ArrayList<LanguageItem> mLanguageList = new ArrayList<LanguageItem>();
	private ListView list               = null;
	private ImageView homeImageView     = null;
	private int mViewId                 = 0;
	private HelpItemListAdapter m_objHelpItemListAdapter = null;
	private RelativeLayout m_SubView = null;

	public HelpFragment(int pViewId) {
		super();

		mViewId = pViewId;
	}

	public HelpFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter must exist before mapViewID runs, because mapViewID attaches it to the list
		// and showHelp writes items into it; creating it later would attach null and make showHelp
		// fail.
		m_objHelpItemListAdapter = new HelpItemListAdapter(getActivity());
		mapViewID(inflater);
		// The title bar and root only get these drawables when AppConfig enables background
		// images; otherwise the layout's own backgrounds stay.
		if(AppConfig.isSettingBgImg())
		{
		    m_SubView = (RelativeLayout)mHelpView.findViewById(R.id.activity_helpLinearLayout_title);
	        m_SubView.setBackgroundResource(R.drawable.common_toolbar);
	        mHelpView.setBackgroundResource(R.drawable.common_background);
		}
		initListener();

		return mHelpView;
	}
	
	public void mapViewID(LayoutInflater inflater) {
		// The view is inflated without a parent and not attached; the fragment manager adds the
		// returned view to the container itself.
		mHelpView = (RelativeLayout) inflater.inflate(R.layout.activity_help, null, false);

		list = (ListView) mHelpView.findViewById(R.id.activity_help_list);
		homeImageView = (ImageView) mHelpView.findViewById(R.id.activity_help_ImageView_home);
		list.setAdapter(m_objHelpItemListAdapter);
		showHelp();

	}

	public void showHelp() {

		//不使用语言设置中的语言作为帮助语言
		HelpDocumentManager objHelpDocumentManager = InViewApplication.getInstance().getHelpDocumentManager();
		String languageID = Locale.getDefault().getLanguage();
		String strCountryId = Locale.getDefault().getCountry();

		// The locale maps to a help code as follows: zh_TW gives "tw", zh_CN gives "zh", and every
		// other locale gives "en", including zh_HK or any language without a matching country.
		String strHelpLangure = "";
		if(languageID.equals("zh") && strCountryId.equals("TW") ){
			strHelpLangure = "tw";
		}else if(languageID.equals("zh") && strCountryId.equals("CN")){
			strHelpLangure = "zh";
		}else{
			strHelpLangure = "en";
		}
		HelpDocument objHelpDocument = objHelpDocumentManager.getHelpDocument(strHelpLangure);
		// If the manager has no document for the code, the adapter keeps its current list, which
		// is empty right after creation.
		if (objHelpDocument != null) {
			m_objHelpItemListAdapter.setHelpDescriptionItemList(objHelpDocument.getHelpDescriptionItemList());
			m_objHelpItemListAdapter.notifyDataSetChanged();
		}
	}

	public void initListener() {
		homeImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A click can arrive after the fragment is detached, when getActivity returns
				// null, so it is ignored.
				if(HelpFragment.this.getActivity() == null){
					return;
				}
				if (HelpFragment.this.getActivity() instanceof MainActivity) {
					MainActivity objMainActivity = (MainActivity) getActivity();
					objMainActivity.toggle();
				}
			}
		});

	}

}
