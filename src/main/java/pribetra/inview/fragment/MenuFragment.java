/*
 * Side-menu fragment that tracks the shown content fragment in mNewContent and asks the host
 * MainActivity either to switch to a new one or to toggle the sliding menu. Each item click
 * compares the type of mNewContent with that item's screen. On a match the menu is only toggled.
 * Otherwise the highlight is updated, a new fragment is built with an id from 1 to 6, stored, and
 * passed to switchFragment. setFirstFragment and switchToMenu let the host set this state from
 * outside. switchToMenu touches the views, so it must only run after onCreateView.
 */
package pribetra.inview.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyletra.GANZ.R;

import pribetra.inview.activity.MainActivity;

public class MenuFragment extends Fragment {

	private LinearLayout mMenu;
	/**
	 * Only the live, record, device and photo/video items are ever highlighted; setting and help
	 * never get the selected color.
	 */
	private RelativeLayout mHelp, mSetting, mMenuLive, mMenuRecord, mMenuDeviceMg, mMenuPicAndVideoMg;
	/**
	 * Holds the content currently shown. When it is null no instanceof check matches, so the next
	 * click on any item builds and switches to a new fragment.
	 */
	private Fragment mNewContent =  null;
	private LivePreviewFragment fLive =  null;
	private RecordPlaybackPreviewFragment fPlayback =  null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must be looked up before listeners are attached to them.
		initViewsById(inflater);
		initViewsListener();
		return mMenu;
	}
	
	private void initViewsById(LayoutInflater inflater) {
		mMenu = (LinearLayout) inflater.inflate(R.layout.menu_bar, null, false);
		mSetting = (RelativeLayout) mMenu.findViewById(R.id.menu_setting);
		mMenuLive = (RelativeLayout) mMenu.findViewById(R.id.menu_live);
		mMenuRecord = (RelativeLayout) mMenu.findViewById(R.id.menu_record);
		mMenuDeviceMg = (RelativeLayout) mMenu.findViewById(R.id.menu_devicemanage);
		mMenuPicAndVideoMg =  (RelativeLayout) mMenu.findViewById(R.id.menu_photovidemanage);
		mHelp = (RelativeLayout)mMenu.findViewById(R.id.menu_help);
		// Live always starts highlighted, whatever fragment was passed to setFirstFragment.
		mMenuLive.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
		mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
		mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
		mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void initViewsListener() {
		
		mMenuLive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// For example, if live is showing and live is tapped again, only the menu toggles;
				// no new fragment is made and the highlight stays.
				if (mNewContent instanceof LivePreviewFragment) {
					toggle();
				}else{
					mMenuLive.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
					mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
					mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
					mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
				    mNewContent =  new LivePreviewFragment(1);
				    if (mNewContent != null)
				    switchFragment(mNewContent);
				}
			}
		});
		
		mMenuRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mNewContent instanceof RecordPlaybackPreviewFragment) {
					toggle();
				}else{
					mMenuLive.setBackgroundColor(Color.TRANSPARENT);
					mMenuRecord.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
					mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
					mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
					mNewContent =  new RecordPlaybackPreviewFragment(2);
					if (mNewContent != null)
				    switchFragment(mNewContent);
				}
			
			}
		});
		
		mMenuDeviceMg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mNewContent instanceof DeviceManagerPreviewFragment) {
					toggle();
				}else{
					mMenuLive.setBackgroundColor(Color.TRANSPARENT);
					mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
					mMenuDeviceMg.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
					mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
					mNewContent =  new DeviceManagerPreviewFragment(3);
					if (mNewContent != null)
				    switchFragment(mNewContent);
				}
			
			}
		});
		
		mMenuPicAndVideoMg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mNewContent instanceof  PhotoVideoMgrPreviewFragment) {
					toggle();
				}else{
					mMenuLive.setBackgroundColor(Color.TRANSPARENT);
					mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
					mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
					mMenuPicAndVideoMg.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
					// Unlike the others, this fragment is also given the activity.
					mNewContent =  new PhotoVideoMgrPreviewFragment(getActivity(),4);
					if (mNewContent != null)
				    switchFragment(mNewContent);
				}
		
			}
		});
		
		mSetting.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Choosing settings clears all four highlights, so none appears selected.
					if (mNewContent instanceof SettingFragment) {
						toggle();
						
					}else{
						mMenuLive.setBackgroundColor(Color.TRANSPARENT);
						mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
						mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
						mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
						mNewContent =  new SettingFragment(5);
						if (mNewContent != null)
					    switchFragment(mNewContent);
					}		
				}                 
		  });
		
		mHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Choosing help clears all four highlights in the same way, then builds
				// HelpFragment with id 6.
				if (mNewContent instanceof HelpFragment) {
					toggle();
					
				}else{
					mMenuLive.setBackgroundColor(Color.TRANSPARENT);
					mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
					mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
					mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
					mNewContent =  new HelpFragment(6);
					if (mNewContent != null)
				    switchFragment(mNewContent);
					}		
				}    
		});
		
	}
	/**
	 * 设置第一次打开时显示的fragment
	 * 
	 * @param pFragment
	 */
	public void setFirstFragment(Fragment pFragment) {
		// The host sets this before any click so that tapping the item for the screen already
		// shown only toggles the menu instead of rebuilding it.
		mNewContent = pFragment;
	}

	/**
	 * Switches the content of the current {@link MainActivity}
	 *
	 * @param fragment
	 *            the new fragment
	 */
	private void switchFragment(Fragment fragment) {
		// With no activity, as after detach, the switch is dropped silently.
		if(MenuFragment.this.getActivity()== null){
			return;
		}
		// Hosts that are not MainActivity are ignored.
		if (MenuFragment.this.getActivity() instanceof MainActivity) {
			MainActivity objMainActivity = (MainActivity) getActivity();
			objMainActivity.switchContent(fragment);
		}

	}

	/**
	 * Toggles the sliding menu of the current {@link MainActivity}
	 */
	private void toggle() {
		// The same detach and host checks as switchFragment apply here; otherwise the toggle is
		// skipped.
		if(MenuFragment.this.getActivity()== null){
			return;
		}
		if (MenuFragment.this.getActivity() instanceof MainActivity) {
			MainActivity objMainActivity = (MainActivity) getActivity();
			objMainActivity.toggle();
		}
	}

	/**
	 * Syncs the highlight with a screen the host opened itself, without calling switchFragment.
	 * Case 1 stores an unshown LivePreviewFragment(1), so a later live tap only toggles. Cases 2
	 * to 4 store null, so tapping their item builds and shows a new fragment. Other ids change
	 * nothing.
	 */
	public void switchToMenu(int pMenuId)
	{
		switch (pMenuId) {
		case 1:
			mMenuLive.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
			mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
			mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
			mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
		    mNewContent =  new LivePreviewFragment(1);
			break;
		case 2:
			mMenuLive.setBackgroundColor(Color.TRANSPARENT);
			mMenuRecord.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
			mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
			mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
			mNewContent =  null;
			break;
		case 3:
			mMenuLive.setBackgroundColor(Color.TRANSPARENT);
			mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
			mMenuDeviceMg.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
			mMenuPicAndVideoMg.setBackgroundColor(Color.TRANSPARENT);
			mNewContent =  null;
			break;
		case 4:
			mMenuLive.setBackgroundColor(Color.TRANSPARENT);
			mMenuRecord.setBackgroundColor(Color.TRANSPARENT);
			mMenuDeviceMg.setBackgroundColor(Color.TRANSPARENT);
			mMenuPicAndVideoMg.setBackgroundColor(getResources().getColor(R.color.menu_selected_color));
			mNewContent =  null;
			break;
		default:
			break;
		}
	}
	
	
}
