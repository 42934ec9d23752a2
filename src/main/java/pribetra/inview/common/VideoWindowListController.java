/*
 * Starts, stops and resumes the VideoPlayWindow objects in a list, treating the list as pages of
 * 1, 4, 9 or 16 windows so that a page is the run of indices with the same quotient when divided
 * by the split-screen mode. A window's slide-stop flag marks it as paused by a page change or
 * split-screen action, and the play helpers (playStackWindow, switchScreen, flingScreen) resume
 * only windows with that flag set, while the full and single stops clear it. changeVideoWindowPlay
 * is the dispatcher: switch actions store the new layout in the shared static m_ScreenType and
 * then call switchScreen, which reads that field, and fling actions go to flingScreen with an
 * explicit mode.
 */
package pribetra.inview.common;

import android.content.Context;

import java.util.List;

import pribetra.inview.video.VideoPlayWindow;

/**
 * 
 * @ClassName: VideoWindowListController 
 * @Description: 视频窗口控制
 *
 */
public class VideoWindowListController
{
	/**
	 * Layout last chosen by a switch action; switchScreen divides by its value, so it must be set
	 * before switchScreen is called directly.
	 */
	private static ScreenType m_ScreenType;
	private static InViewApplication inViewApplication = InViewApplication.getInstance(); 
	
	/**改变视频窗口的播放状态*/
	public static void changeVideoWindowPlay(List<VideoPlayWindow> pVideoWindowsList, ScreenType pActionType, int pCurrentWindowId,
			int pLastWindowId,int pScreenMode)
	{
		// The four switch cases differ only in the layout stored before switchScreen runs; the
		// four fling cases all pass the caller's pScreenMode, so the constant's own value is not
		// used there.
		switch(pActionType)
		{
			case switchToOne:
				m_ScreenType = ScreenType.switchToOne;
				switchScreen(pVideoWindowsList,pCurrentWindowId);
				break;
			case switchToFour:
				m_ScreenType = ScreenType.switchToFour;
				switchScreen(pVideoWindowsList,pCurrentWindowId);
				break;
			case switchToNine:
				m_ScreenType = ScreenType.switchToNine;
				switchScreen(pVideoWindowsList,pCurrentWindowId);
				break;
			case switchToSixteen:
				m_ScreenType = ScreenType.switchToSixteen;
				switchScreen(pVideoWindowsList,pCurrentWindowId);
				break;
				
			case Action_OneFling:
				flingScreen(pVideoWindowsList,pCurrentWindowId,pLastWindowId,pScreenMode);
				break;
				
			case Action_FourFling:
				flingScreen(pVideoWindowsList,pCurrentWindowId,pLastWindowId,pScreenMode);
				break;
				
			case Action_NineFling:
				flingScreen(pVideoWindowsList,pCurrentWindowId,pLastWindowId,pScreenMode);
				break;
				
			case Action_SixTeenFling:
				flingScreen(pVideoWindowsList,pCurrentWindowId,pLastWindowId,pScreenMode);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 
	 * @Title: playSingleWindow 
	 * @Description: 播放指定窗口
	 * @param pVideoWindowsList
	 * @param pCurrentWindowId    窗口id
	 */
	public static void playSingleWindow(List<VideoPlayWindow> pVideoWindowsList,int pCurrentWindowId)
	{
		// Windows whose video is not initialised are left untouched.
		VideoPlayWindow objPlayWindow = pVideoWindowsList.get(pCurrentWindowId);
		if (objPlayWindow.isInitVideo())
		{
			objPlayWindow.play();
		}
	}
	
	/**
	 * 
	 * @Title: stopSingleWindow 
	 * @Description: 结束指定窗口播放
	 * @param pVideoWindowsList
	 * @param pCurrentWindowId    窗口id
	 */
	public static void stopSingleWindow(List<VideoPlayWindow> pVideoWindowsList,int pCurrentWindowId,Context pContext)
	{
		VideoPlayWindow objPlayWindow = pVideoWindowsList.get(pCurrentWindowId);
		if (objPlayWindow.isInitVideo())
		{
			// Recording is stopped before the stream itself so that it is closed while the window
			// is still open.
			if (objPlayWindow.isVideoRecord())
			{
				objPlayWindow.stopRecord();
			}
			objPlayWindow.stop();
			// Clearing the flag keeps the resume helpers from restarting a window the user stopped
			// explicitly.
			objPlayWindow.setSlideStop(false);
			
		}
	}
	
	/**
	 * 
	 * @Title: playAllWindow 
	 * @Description: 播放所有窗口
	 * @param pVideoWindowsList
	 * @param pScreenMode   (分屏模式)
	 * @param pCurrentWindowId     (当前窗口id)
	 */
	public static void playAllWindow(List<VideoPlayWindow> pVideoWindowsList,int pScreenMode,int pCurrentWindowId)
	{
		// In single-window mode only the current window plays; every other initialised window is
		// only flagged, not stopped, so a later resume can restart it.
		if(1==pScreenMode)
		{
			for(int i = 0;i<pVideoWindowsList.size();i++)
			{
				if (pVideoWindowsList.get(i).isInitVideo())
				{
					if (i==pCurrentWindowId)
					{
						pVideoWindowsList.get(i).play();
					}else{
						pVideoWindowsList.get(i).setSlideStop(true);
					}
				}
			}
			return;
		}

		for (int i = 0; i < pVideoWindowsList.size(); i++)
		{
			// Same page test as elsewhere: with mode 4 and current window 6, page 6/4 = 1, so
			// indices 4 to 7 play and the rest are flagged; a mode of 0 would throw
			// ArithmeticException here.
			if (pCurrentWindowId/pScreenMode == i/pScreenMode)
			{
				if (pVideoWindowsList.get(i).isInitVideo())
				{
					pVideoWindowsList.get(i).play();
				}
			}else
			{
				if (pVideoWindowsList.get(i).isInitVideo())
				{
					pVideoWindowsList.get(i).setSlideStop(true);
				}
			}
		}
	}
	
	/**
	 * 
	 * @Title: stopAllWindow 
	 * @Description: 结束所有窗口的播放
	 * @param pVideoWindowsList
	 */
	public static void stopAllWindow(List<VideoPlayWindow> pVideoWindowsList)
	{
		// Only initialised windows are touched, and every one of them ends with its slide-stop
		// flag cleared, so no resume helper will restart them afterwards.
		for (int i = 0; i < pVideoWindowsList.size(); i++)
		{
			if (pVideoWindowsList.get(i).isInitVideo())
			{
				// A window that is opening counts as active too, so a stream still connecting is
				// also stopped.
				if (pVideoWindowsList.get(i).getVideoStatus() == VideoPlayWindow.STATUS_OPENING || pVideoWindowsList.get(i).getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
				{
					if (pVideoWindowsList.get(i).isVideoRecord())
					{
						pVideoWindowsList.get(i).stopRecord();
					}
					pVideoWindowsList.get(i).setSlideStop(false);
					pVideoWindowsList.get(i).stop();
				}else
				{
					// An idle window gets the flag cleared as well, so a stale pause mark cannot
					// revive it later.
					pVideoWindowsList.get(i).setSlideStop(false);
				}
			}
		}
	}
	
	/**
	 * 
	 * @Title: stopVideoWindow 
	 * @Description: 结束当前分屏页中窗口的播放
	 * @param pVideoWindowsList
	 * @param pScreenMode
	 * @param pCurrentWindowId
	 */
	public static void stopVideoWindow(List<VideoPlayWindow> pVideoWindowsList,int pScreenMode,int pCurrentWindowId)
	{
		// -1 means no window is selected, and nothing is stopped.
		if (-1 != pCurrentWindowId)
		{
			switch(pScreenMode)
			{
				case 1:{
					if (pVideoWindowsList.get(pCurrentWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENING || pVideoWindowsList.get(pCurrentWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
					{
						if (pVideoWindowsList.get(pCurrentWindowId).isVideoRecord())
						{
							pVideoWindowsList.get(pCurrentWindowId).stopRecord();
						}
						// Unlike stopAllWindow, the flag is set before stopping, marking the
						// window for a later resume by playStackWindow or switchScreen.
						pVideoWindowsList.get(pCurrentWindowId).setSlideStop(true);
						pVideoWindowsList.get(pCurrentWindowId).stop();
					}
				}
					break;
				case 4:{
					for(VideoPlayWindow objVideoWindow:pVideoWindowsList )
					{
						// In the multi-window cases the page test uses each window's own
						// getVideoWindowId() rather than its list position, e.g. mode 4 and
						// current window 5 stop every active window whose id is 4 to 7.
						int nPage = pCurrentWindowId/4;
						if (objVideoWindow.getVideoWindowId()/4 == nPage)
						{
							if (objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENING || objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
							{
								if (objVideoWindow.isVideoRecord())
								{
									objVideoWindow.stopRecord();
								}
								objVideoWindow.setSlideStop(true);
								objVideoWindow.stop();
							}
						}
					}
				}
					break;
				case 9:{
					for(VideoPlayWindow objVideoWindow:pVideoWindowsList )
					{
						int nPage = pCurrentWindowId/9;
						if (objVideoWindow.getVideoWindowId()/9 == nPage)
						{
							if (objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENING || objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
							{
								if (objVideoWindow.isVideoRecord())
								{
									objVideoWindow.stopRecord();
								}
								objVideoWindow.setSlideStop(true);
								objVideoWindow.stop();
							}
						}
					}
				}
					break;	
				case 16:{
					for(VideoPlayWindow objVideoWindow:pVideoWindowsList )
					{
						int nPage = pCurrentWindowId/16;
						if (objVideoWindow.getVideoWindowId()/16 == nPage)
						{
							if (objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENING || objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
							{
								if (objVideoWindow.isVideoRecord())
								{
									objVideoWindow.stopRecord();
								}
								objVideoWindow.setSlideStop(true);
								objVideoWindow.stop();
							}
						}
					}
				}
					break;
				
				default:
					break;
			}
		}
	}
	
	/**
	 * 
	 * @Title: stopStackWindow 
	 * @Description: 结束当前窗口的播放
	 * @param pVideoWindowsList
	 * @param pScreenMode
	 * @param pCurrentWindowId
	 */
	public static void stopStackWindow(List<VideoPlayWindow> pVideoWindowsList,int pScreenMode,int pCurrentWindowId)
	{
		// Follows the same steps as stopVideoWindow: active windows on the current page stop
		// recording, get the slide-stop flag set and are then stopped.
		if (-1 != pCurrentWindowId)
		{
			switch(pScreenMode)
			{
				case 1:
				{
					if (pVideoWindowsList.get(pCurrentWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENING || pVideoWindowsList.get(pCurrentWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
					{
						if (pVideoWindowsList.get(pCurrentWindowId).isVideoRecord())
						{
							pVideoWindowsList.get(pCurrentWindowId).stopRecord();
						}
						pVideoWindowsList.get(pCurrentWindowId).setSlideStop(true);
						pVideoWindowsList.get(pCurrentWindowId).stop();
						
					}
				}
					break;
				case 4:
				{
					for(VideoPlayWindow objVideoWindow:pVideoWindowsList )
					{
						int nPage = pCurrentWindowId/4;
						if (objVideoWindow.getVideoWindowId()/4 == nPage)
						{
							if (objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENING || objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
							{
								if (objVideoWindow.isVideoRecord())
								{
									objVideoWindow.stopRecord();
								}
								objVideoWindow.setSlideStop(true);
								objVideoWindow.stop();
							}
						}
					}
				}
					break;
				case 9:
				{
					for(VideoPlayWindow objVideoWindow:pVideoWindowsList )
					{
						int nPage = pCurrentWindowId/9;
						if (objVideoWindow.getVideoWindowId()/9 == nPage)
						{
							if (objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENING || objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
							{
								if (objVideoWindow.isVideoRecord())
								{
									objVideoWindow.stopRecord();
								}
								objVideoWindow.setSlideStop(true);
								objVideoWindow.stop();
							}
						}
					}
				}
					break;	
				case 16:
				{
					for(VideoPlayWindow objVideoWindow:pVideoWindowsList )
					{
						int nPage = pCurrentWindowId/16;
						if (objVideoWindow.getVideoWindowId()/16 == nPage)
						{
							if (objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENING || objVideoWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
							{
								if (objVideoWindow.isVideoRecord())
								{
									objVideoWindow.stopRecord();
								}
								objVideoWindow.setSlideStop(true);
								objVideoWindow.stop();
							}
						}
					}
				}
					break;
				default:
					break;
			}
			
			
		}
	}
	
	/**
	 * 
	 * @Title: playStackWindow 
	 * @Description: 开始当前窗口播放
	 * @param pVideoWindowsList
	 * @param pScreenMode
	 * @param pCurrentWindowId
	 */
	public static void playStackWindow(List<VideoPlayWindow> pVideoWindowsList,int pScreenMode,int pCurrentWindowId,Context pContext)
	{
		if (-1 != pCurrentWindowId)
		{
			switch(pScreenMode)
			{
				case 1:
				{
					VideoPlayWindow objVideoWindow = pVideoWindowsList.get(pCurrentWindowId);
					// Only windows marked as paused are restarted; the single-window case does not
					// check isInitVideo first.
					if (objVideoWindow.isSlideStop())
					{
						objVideoWindow.play();
					}
				}
					break;
				case 4:
				{
					for(VideoPlayWindow objTempWindow:pVideoWindowsList )
					{
						// The page is recomputed per window but depends only on pCurrentWindowId,
						// e.g. mode 9 and window 10 give page 1, covering ids 9 to 17.
						int nPage = pCurrentWindowId/4;
						if (objTempWindow.getVideoWindowId()/4 == nPage)
						{
							if (objTempWindow.isSlideStop())
							{
								objTempWindow.play();
							}
						}
					}
				}
					break;
				case 9:
				{
					for(VideoPlayWindow objTempWindow:pVideoWindowsList )
					{
						int nPage = pCurrentWindowId/9;
						if (objTempWindow.getVideoWindowId()/9 == nPage)
						{
							if (objTempWindow.isSlideStop())
							{
								objTempWindow.play();
							}
						}
					}
				}
					break;
				case 16:
				{
					for(VideoPlayWindow objTempWindow:pVideoWindowsList )
					{
						int nPage = pCurrentWindowId/16;
						if (objTempWindow.getVideoWindowId()/16 == nPage)
						{
							if (objTempWindow.isSlideStop())
							{
								objTempWindow.play();
							}
						}
					}
				}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 
	 * @Title: startPlayVideoWindow 
	 * @Description: 启动视频窗口
	 * @param pVideoWindowsList
	 * @param pScreenMode
	 * @param pPlayWindowId
	 */
	public static void startPlayVideoWindow(List<VideoPlayWindow> pVideoWindowsList,int pScreenMode,int pPlayWindowId)
	{
		// Guards only against an index past the end of the list; a negative index still reaches
		// get and throws.
		if (pVideoWindowsList.size()>pPlayWindowId)
		{
			VideoPlayWindow objWindow = pVideoWindowsList.get(pPlayWindowId);
			// Plays without checking isInitVideo or the slide-stop flag, unlike the other play
			// helpers.
			objWindow.play();
		}
	}
	
	/**
	 * 切换屏幕
	 * @param pVideoWindowsList 
	 * @param pCurrentWindowId 
	 * */
	public static void switchScreen(List<VideoPlayWindow> pVideoWindowsList, int pCurrentWindowId){
			// Page start comes from the stored layout: with m_ScreenType at nine and window 13,
			// page 1 covers indices 9 to 17, so the list must hold at least (page+1)*value windows
			// or get throws.
			int nPage = pCurrentWindowId/m_ScreenType.getValue();
			for (int i = nPage*m_ScreenType.getValue(); i < (nPage+1)*m_ScreenType.getValue(); i++)
			{
				VideoPlayWindow objVideoWindow = pVideoWindowsList.get(i);
				if (objVideoWindow.isSlideStop())
				{
					objVideoWindow.play();
				}
			}
	}
	
	/**
	 * 
	 * @Title: flingScreen 
	 * @Description: 滑动切换窗口
	 * @param pVideoWindowsList
	 * @param pCurrentWindowId
	 * @param pLastWindowId
	 * @param pScreenMode
	 */
	public static void flingScreen(List<VideoPlayWindow> pVideoWindowsList, int pCurrentWindowId,int pLastWindowId,int pScreenMode){
		int nWindowId;
		
		// pCurrentWindowId and pLastWindowId are page numbers here, not window indices; with mode
		// 4, last page 1 and current page 2, indices 4 to 7 are stopped and 8 to 11 resumed.
		if (pCurrentWindowId != pLastWindowId) {
			for (int i = 0; i < pScreenMode; i++)
			{
				nWindowId = pScreenMode * pLastWindowId + i;
				if (pVideoWindowsList.get(nWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENING || pVideoWindowsList.get(nWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
				{
					// Active windows on the page being left are stopped and flagged so that
					// returning to this page resumes them.
					pVideoWindowsList.get(nWindowId).stop();
					pVideoWindowsList.get(nWindowId).setSlideStop(true);
					if (pVideoWindowsList.get(nWindowId).isVideoRecord())
					{
						pVideoWindowsList.get(nWindowId).stopRecord();
					}
					
				}else {
					// Windows that were not playing on the old page lose the flag, so returning to
					// it leaves them idle.
					pVideoWindowsList.get(nWindowId).setSlideStop(false);
				}
			}
		}
		// Runs even when the page has not changed, so a fling back onto the same page still
		// resumes its flagged windows.
		for (int i = 0; i < pScreenMode; i++)
		{
			nWindowId = pScreenMode * pCurrentWindowId + i;
			if(pVideoWindowsList.get(nWindowId).isSlideStop())
			{
				pVideoWindowsList.get(nWindowId).play();
			}
		}
	}
	
	/**
	 * 
	 * @ClassName: ScreenType 
	 * @Description: 切屏类型
	 *
	 */
	public enum ScreenType
	{
		/**
		 * Switch values are the window count per page, and switchScreen uses them as the page
		 * size.
		 */
		switchToOne(1),
		switchToFour(4),
		switchToNine(9),
		switchToSixteen(16),
		
		/**
		 * Fling values are the matching count plus one, which keeps them distinct from the switch
		 * values.
		 */
		Action_OneFling(2),
		Action_FourFling(5),
		Action_NineFling(10),
		Action_SixTeenFling(17);
		
		
		/**
		 * The default of 1 is always replaced by the constructor.
		 */
		private int m_nValue = 1;
		
		ScreenType(int p_nValue)
		{
			this.m_nValue = p_nValue;
		}
		
		/**
		 * Overloads the enum's built-in valueOf(String) and maps only the four switch values; any
		 * other number, including the fling values 2, 5, 10 and 17, yields null.
		 */
		public static ScreenType valueOf(int p_nValue)
		{
			ScreenType r_objValue = null;
			
			switch (p_nValue)
			{
			case 1:
				r_objValue = switchToOne;
				break;
			case 4:
				r_objValue = switchToFour;
				break;
			case 9:
				r_objValue = switchToNine;
				break;
			case 16:
				r_objValue = switchToSixteen;
				break;
			
			}
			
			return r_objValue;
		}
		
		public int getValue()
		{
			return this.m_nValue;
		}
		
	}
}
