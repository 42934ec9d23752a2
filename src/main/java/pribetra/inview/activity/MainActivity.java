package pribetra.inview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import com.cyletra.GANZ.R;

import pribetra.inview.common.CustomDate;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.inview.fragment.MenuFragment;
import pribetra.inview.fragment.PhotoVideoMgrPreviewFragment;
import pribetra.inview.fragment.RecordPlaybackPreviewFragment;

/**
 * Main screen: the side menu (MenuFragment) in a drawer and the chosen screen as content. Live is
 * the first content. Results of the screens opened from the content come back here: 100 and 501
 * carry a DevicePlayerList ("DeviceList") to preview live, 101 a device ("DeviceInfo") and a day
 * ("SelectDay") to play back.
 */
public class MainActivity extends FragmentActivity
{
	/**
	 * The drawer that holds the side menu. toggle and switchContent open and close it through
	 * mMenuFrame.
	 */
	private DrawerLayout mDrawerLayout;
	private View mMenuFrame;
	private MenuFragment mMenuFragment;
	/**
	 * Kept here because commit() is asynchronous: just after a switch, findFragmentById would
	 * still return the old screen. onKeyDown and the playback result both route by this field's
	 * type.
	 */
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
		mMenuFrame = findViewById(R.id.main_menu);

		FragmentManager objFragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null)
		{
			mContent = new LivePreviewFragment(1);
			mMenuFragment = new MenuFragment();
			objFragmentManager.beginTransaction()
					.replace(R.id.main_content, mContent)
					.replace(R.id.main_menu, mMenuFragment)
					.commit();
		}
		else
		{
			// The fragments were restored by the fragment manager.
			mContent = objFragmentManager.findFragmentById(R.id.main_content);
			mMenuFragment = (MenuFragment) objFragmentManager.findFragmentById(R.id.main_menu);
		}
		// Runs after both branches, so the menu gets the content fragment whether it was just
		// created or restored.
		mMenuFragment.setFirstFragment(mContent);
	}

	/**
	 * 打开或关闭侧边菜单
	 */
	public void toggle()
	{
		if (mDrawerLayout.isDrawerOpen(mMenuFrame))
		{
			mDrawerLayout.closeDrawer(mMenuFrame);
		}
		else
		{
			mDrawerLayout.openDrawer(mMenuFrame);
		}
	}

	/**
	 * 显示新的内容并关闭菜单
	 */
	public void switchContent(Fragment pFragment)
	{
		mContent = pFragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, pFragment)
				.commit();
		// Every switch closes the menu, including switches made from a result.
		mDrawerLayout.closeDrawer(mMenuFrame);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The action is chosen by the result code the opened screen set. Any other code, such as
		// RESULT_CANCELED (0), does nothing.
		switch (resultCode)
		{
		case 100: // 选择设备预览
		case 501: // 添加或修改设备后预览
		{
			// These codes must come with an Intent that holds the extra, because data is read
			// without a null check.
			DevicePlayerList objPlayerList = (DevicePlayerList) data.getSerializableExtra("DeviceList");
			switchContent(new LivePreviewFragment(1, objPlayerList));
			// Marks the live entry so the menu matches the screen shown.
			mMenuFragment.switchToMenu(1);
		}
			break;
		case 101: // 选择通道和日期回放
		{
			DeviceInfo objDeviceInfo = (DeviceInfo) data.getSerializableExtra("DeviceInfo");
			CustomDate objRecordDate = (CustomDate) data.getSerializableExtra("SelectDay");
			RecordPlaybackPreviewFragment objPlayback;
			// An open playback screen is reused, so only its recording changes and no new fragment
			// is built.
			if (mContent instanceof RecordPlaybackPreviewFragment)
			{
				objPlayback = (RecordPlaybackPreviewFragment) mContent;
			}
			else
			{
				objPlayback = new RecordPlaybackPreviewFragment(2);
				// switchContent only queues the replace, so the new fragment has no view yet.
				switchContent(objPlayback);
				// The playback view must exist before startRecordPlay.
				getSupportFragmentManager().executePendingTransactions();
			}
			objPlayback.startRecordPlay(objDeviceInfo, objRecordDate);
			mMenuFragment.switchToMenu(2);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * The content screens that have a full-screen or select mode leave it on Back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bHandled = false;
		if (mContent instanceof LivePreviewFragment)
		{
			bHandled = ((LivePreviewFragment) mContent).onKeyDown(keyCode, event);
		}
		else if (mContent instanceof RecordPlaybackPreviewFragment)
		{
			bHandled = ((RecordPlaybackPreviewFragment) mContent).onKeyDown(keyCode, event);
		}
		else if (mContent instanceof PhotoVideoMgrPreviewFragment)
		{
			bHandled = ((PhotoVideoMgrPreviewFragment) mContent).onKeyDown(keyCode, event);
		}
		// Back and the other keys go to the activity only when the content screen did not use
		// them. The other screens never see them.
		return bHandled || super.onKeyDown(keyCode, event);
	}
}
