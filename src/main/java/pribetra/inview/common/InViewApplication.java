/*
 * Application subclass that holds app-wide shared state, reached through the static getInstance.
 * On creation it records itself as that instance, picks and applies a UI locale from a raw
 * language list and a stored preference, starts device management, and loads the help document
 * list from assets. The rest stores mutable state that screens share through getters and setters:
 * the alarm icon, popup and type IDs, the handlers that receive alarms, an offline-message flag,
 * and an optional background thread governed by a stop flag.
 */
package pribetra.inview.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyletra.GANZ.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceInfo;
import pribetra.inview.languageconfigure.LanguageItem;
import pribetra.inview.languageconfigure.ParseLanguageList;
import pribetra.inview.video.RecordPlayer;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.nvms.help.HelpDocument;
import pribetra.nvms.help.HelpDocumentManager;
import pribetra.nvms.help.HelpDocumentParser;
import pribetra.nvms.mpldcp.MPLDCPRecordQuery;
import pribetra.nvms.mpldcp.RecordQueryCondition;

public class InViewApplication extends Application
{
	public static final String INVIEWLANGUAGE = "InViewSystemLanguage";
	/**
	 * Built eagerly with new, so getInstance never returns null, but until onCreate reassigns it
	 * this is a separate object with no attached context; callers that need resources must wait
	 * until onCreate has run.
	 */
	private static InViewApplication m_instanceApplication = new InViewApplication();
	/**
	 * Filled by initLanguage from the raw language list and searched by display name in
	 * getLanguageSystemCode and getLanguageCode; until it is filled, those lookups return null.
	 */
	private ArrayList<LanguageItem> mLanguageList = new ArrayList<LanguageItem>();

	private boolean m_bShowingAlarmIcon = false;				// 是否显示报警消息按钮
	private ArrayList<String> m_listAlarmTypeID = new ArrayList<String>();	// 报警信息List

	// 用于抓取二级菜单线程
	private Thread m_threadCaptureDeviceList;
	// 用于终止抓取二级菜单线程
	// 当m_bStopCaptureDeviceListFlag为true时，需要终止线程
	private boolean m_bStopCaptureDeviceListFlag = false;
	// 是否发送NVROFF Line消息，默认为false
	private Boolean m_bSendedNVROFFLineMessage = false;
	// 插件帮助文档管理者
	private HelpDocumentManager m_HelpDocumentManager = new HelpDocumentManager();
	
	/**
	 * Loads the native library when the class is initialized, before any instance exists; if the
	 * library is missing, class initialization fails with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("PribetraSDK");
	}

	/**
	 * The popup and icon are only stored here for screens to share; this class never creates,
	 * shows or dismisses them.
	 */
	private PopupWindow m_PopupWindowShowAlarm; // 显示报警信息的窗口
	private ImageView m_imvAlarm; // 报警图标

	//	是否可接收报警分发的Handler集合
	private ArrayList<Handler> m_listHandler = new ArrayList<Handler>();
	
	/**
	 * 返回静态应用实例
	 * @return
	 */
	public static InViewApplication getInstance()
	{
		return m_instanceApplication;
	}
	
	/**
	 * 获得帮助文档管理类
	 * @return
	 */
	public HelpDocumentManager getHelpDocumentManager()
	{
		return m_HelpDocumentManager;
	}
	
	/**
	 * 从assets加载帮助文档列表
	 */
	public void initHelpDocument()
	{
		AssetManager assets = getResources().getAssets();
		try
		{
			// available() is taken as the full file length and one read fills the buffer.
			InputStream is = assets.open("HelpDocument.xml");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			// The whole file is decoded as UTF-8 and parsed in one step; on IOException the trace
			// is printed and the manager keeps its previous list.
			ArrayList<HelpDocument> objHelpDocumentList = HelpDocumentParser.convertStringToHelpDocumentList(new String(buffer, "UTF-8"));
			m_HelpDocumentManager.setHelpDocumentList(objHelpDocumentList);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否有报警信息 
	 * @param p_bShowingAlarmIcon
	 */
	public void setShowingAlarmIcon(boolean p_bShowingAlarmIcon)
	{
		m_bShowingAlarmIcon = p_bShowingAlarmIcon;
	}
	
	/**
	 * 是否有报警信息
	 * @return
	 */
	public boolean isShowingAlarmIcon()
	{
		return m_bShowingAlarmIcon;
	}

	/**
	 * 获取报警信息List
	 * @return
	 */
	public ArrayList<String> getAlarmTypeIDList()
	{
		// Returns the live list, so changes made through it are seen by every other holder;
		// setAlarmTypeIDList swaps the reference instead of copying.
		return m_listAlarmTypeID;
	}

	/**
	 * 报警信息List赋值
	 * @param p_listAlarmTypeID
	 */
	public void setAlarmTypeIDList(ArrayList<String> p_listAlarmTypeID)
	{
		m_listAlarmTypeID = p_listAlarmTypeID;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned before the init calls below, so getInstance returns this platform-created
		// object while they run.
		m_instanceApplication = this;
		initLanguage();

		// 启动设备管理
		DeviceAndPreviewManager.getInstance().init(this);

		// 程序起动时，加载一次帮助文档资源
		initHelpDocument();
	}

	/**
	 * 以下代码为测试设备管理
	 */
	void testDeviceManage()
	{
		// Loop with no sleep and no exit: each pass raises every device's port by one and saves it
		// through modifyDevice, casting any device whose type is not IPC to NVRDeviceInfo.
		new Thread()
		{
			public void run()
			{
				while (true)
				{
					ArrayList<DeviceInfo> objList = DeviceAndPreviewManager
							.getInstance().getDeviceInfoList();
					for (DeviceInfo objDeviceInfo : objList)
					{
						if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC)
						{
							IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) objDeviceInfo;
							PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = objIPCDeviceInfo
									.getPribetraDeviceBaseInfo();
							objPribetraDeviceBaseInfo
									.setDevicePort(objPribetraDeviceBaseInfo
											.getDevicePort() + 1);
							objIPCDeviceInfo
									.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
							DeviceAndPreviewManager.getInstance().modifyDevice(
									objIPCDeviceInfo);
						} else
						{
							NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) objDeviceInfo;
							PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = objNVRDeviceInfo
									.getPribetraDeviceBaseInfo();
							objPribetraDeviceBaseInfo
									.setDevicePort(objPribetraDeviceBaseInfo
											.getDevicePort() + 1);
							objNVRDeviceInfo
									.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
							DeviceAndPreviewManager.getInstance().modifyDevice(
									objNVRDeviceInfo);
						}
					}

				}
			}
		}.start();
		new Thread()
		{
			public void run()
			{
			}
		}.start();
		new Thread()
		{
			public void run()
			{
			}
		}.start();
	}

	/**
	 * 测试查询录像
	 */
	public void testRecordQuery()
	{
		// Builds a fixed NVR device with hard-coded login and address, device id 3 and camera 2,
		// then runs a record query through RecordPlayer.
		NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
		PribetraDeviceBaseInfo objNVRPribetraDeviceInfo = new PribetraDeviceBaseInfo();
		objNVRPribetraDeviceInfo.setUserID("admin");
		objNVRPribetraDeviceInfo.setPassword("admin");
		objNVRPribetraDeviceInfo.setDeviceIP("169.254.10.121");
		objNVRPribetraDeviceInfo.setDevicePort(30001);
		objNVRDeviceInfo.setPribetraDeviceBaseInfo(objNVRPribetraDeviceInfo);
		ChannelInfo objChannelInfo = new ChannelInfo();
		objChannelInfo.setDeviceId("3");
		objChannelInfo.setParentNVRDeviceInfo(objNVRDeviceInfo);
		RecordQueryCondition objRecordQueryCondition = new RecordQueryCondition();
		objRecordQueryCondition.setCameraId(2);
		TimeStruct objBeginTimeStruct = new TimeStruct();
		// The years 0 and 3000 bound the query very widely; only the year fields are set, and the
		// other fields stay as constructed.
		objBeginTimeStruct.setYear(0);
		objRecordQueryCondition.setRecordBeginTime(objBeginTimeStruct);
		TimeStruct objEndTimeStruct = new TimeStruct();
		objEndTimeStruct.setYear(3000);
		objRecordQueryCondition.setRecordEndTime(objEndTimeStruct);
		MPLDCPRecordQuery objMPLDCPRecordQuery = RecordPlayer.queryRecord(
				objChannelInfo, objRecordQueryCondition);
		objMPLDCPRecordQuery.getRecordQueryResultList();
	}

	/**
	 * 获取报警信息窗口
	 * @return
	 */
	public PopupWindow getPopupWindowShowAlarm()
	{
		return m_PopupWindowShowAlarm;
	}
	
	/**
	 * 设置报警信息窗口
	 * @param m_PopupWindowShowAlarm
	 */
	public void setPopupWindowShowAlarm(PopupWindow m_PopupWindowShowAlarm)
	{
		this.m_PopupWindowShowAlarm = m_PopupWindowShowAlarm;
	}
	
	/**
	 * 获取报警图标
	 * @return
	 */
	public ImageView getAlarmIcon()
	{
		return m_imvAlarm;
	}
	
	/**
	 * 设置报警图标
	 * @param m_imvAlarm
	 */
	public void setAlarmIcon(ImageView m_imvAlarm)
	{
		this.m_imvAlarm = m_imvAlarm;
	}

	private void initLanguage()
	{
		// Starts from the system locale, which is kept unless a stored or detected language
		// replaces it.
		Locale objLocale = getResources().getConfiguration().locale;
		// The list must be read before the lookups below, which search it by display name.
		InputStream in = getResources().openRawResource(R.raw.languagelist);
		ParseLanguageList.read(in, mLanguageList, true);

		SharedPreferences objSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The stored value is a display name from the list, not a locale code; the empty default
		// means nothing has been saved yet and sends control to the detection branch.
		String strLanguage = objSharedPreferences.getString(INVIEWLANGUAGE,
				"");
		if (!strLanguage.equals(""))
		{
			// An unlisted stored name gives null here and falls back to English below.
			String strLanguageSystemCode = getLanguageSystemCode(strLanguage);
			if (strLanguageSystemCode == null) strLanguageSystemCode = "";
			// Chinese is split by the item's language code: CN gives simplified, TW gives
			// traditional, and any other code leaves the system locale in place.
			if (strLanguageSystemCode.equals("zh"))
			{
				if (getLanguageCode(strLanguage).equals("CN"))
				{
					objLocale = Locale.SIMPLIFIED_CHINESE;
				}
				if (getLanguageCode(strLanguage).equals("TW"))
				{
					objLocale = Locale.TRADITIONAL_CHINESE;
				}
			}
			else if(strLanguageSystemCode.equals("es"))
			{
				// Each remaining system code maps to a fixed country: for example, a stored name
				// whose system code is pt yields pt_BR, and no yields no_NO.
				objLocale = new Locale("es","ES");			
			}
			else if(strLanguageSystemCode.equals("pt"))
			{
				objLocale = new Locale("pt", "BR");
			}
			else if(strLanguageSystemCode.equals("pl"))
			{
				objLocale = new Locale("pl", "PL");
			}
			else if(strLanguageSystemCode.equals("it"))
			{
				objLocale = new Locale("it", "IT");
			}			
			else if(strLanguageSystemCode.equals("ru"))
			{
				objLocale = new Locale("ru", "RU");
			}
			else if(strLanguageSystemCode.equals("fi"))
			{
				objLocale = new Locale("fi", "FI");
			}
			else if(strLanguageSystemCode.equals("sv"))
			{
				objLocale = new Locale("sv", "SE");
			}
			else if(strLanguageSystemCode.equals("hu"))
			{
				objLocale = new Locale("hu", "HU");
			}
			else if(strLanguageSystemCode.equals("fa"))
			{
				objLocale = new Locale("fa", "IR");
			}
			else if(strLanguageSystemCode.equals("fr"))
			{
				objLocale = new Locale("fr", "FR");
			}
			else if(strLanguageSystemCode.equals("de"))
			{
				objLocale = new Locale("de", "DE");
			}
			else if(strLanguageSystemCode.equals("cs"))
			{
				objLocale = new Locale("cs", "CZ");
			}
			else if(strLanguageSystemCode.equals("ko"))
			{
				objLocale = new Locale("ko", "KR");
			}
			else if(strLanguageSystemCode.equals("tr"))
			{
				objLocale = new Locale("tr", "TR");
			}
			else if(strLanguageSystemCode.equals("da"))
			{
				objLocale = new Locale("da", "DK");
			}
			else if(strLanguageSystemCode.equals("nl"))
			{
				objLocale = new Locale("nl", "NL");
			}
			else if(strLanguageSystemCode.equals("no"))
			{
				objLocale = new Locale("no", "NO");
			}
			else
			{
				// Any code not matched above, including the empty one, gets English with no
				// country.
				objLocale = Locale.ENGLISH;
			}
		} else
		{
			boolean isSupportLanguage = false;
			// These checks run in order and later ones win: a locale with country CN or TW gets
			// that entry's name regardless of its language.
			if (objLocale.getLanguage().equals("en"))
			{
				strLanguage = "English";
				isSupportLanguage = true;
			}
			if (objLocale.getLanguage().equals("es"))
			{
				strLanguage = "Espa\u00f1ol";
				isSupportLanguage = true;
			}
			if (objLocale.getCountry().equals("CN"))
			{
				strLanguage = "\u7b80\u4f53\u4e2d\u6587";
				isSupportLanguage = true;
			}
			if (objLocale.getCountry().equals("TW"))
			{
				strLanguage = "\u7e41\u9ad4\u4e2d\u6587";
				isSupportLanguage = true;
			}

			// A supported system locale is kept as it is, for example es_MX stays es_MX; anything
			// else, such as fr_FR, is stored as English and switched to plain English.
			if (!isSupportLanguage)
			{
				strLanguage = "English";
				objLocale = Locale.ENGLISH;
			}

			SharedPreferences.Editor editor = objSharedPreferences.edit();
			editor.putString(INVIEWLANGUAGE, strLanguage);
			// Saving the name sends the next start down the stored-name branch instead of
			// detecting again; commit writes synchronously.
			editor.commit();
		}

		changeLanguage(objLocale);
	}

	public void changeLanguage(Locale locale)
	{
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Mutates the Configuration object in place, sets the process default Locale used by
		// formatters such as SimpleDateFormat, then applies the change to this application's
		// Resources.
		config.locale = locale;
		Locale.setDefault(locale);
		resources.updateConfiguration(config, dm);
	}

	public String getLanguageSystemCode(String p_strLanguageName)
	{
		// Linear, case-sensitive search by display name; the first match wins, and null means no
		// item matched.
		for (LanguageItem objLanguageItem : mLanguageList)
		{
			String strLanguageName = objLanguageItem.getLanguageName();
			if (strLanguageName != null
					&& strLanguageName.equals(p_strLanguageName))
			{
				return objLanguageItem.getSystemCode();
			}
		}
		return null;
	}

	public String getLanguageCode(String p_strLanguageName)
	{
		// Same search as getLanguageSystemCode, but returns the item's language code, such as the
		// CN or TW that initLanguage checks.
		for (LanguageItem objLanguageItem : mLanguageList)
		{
			String strLanguageName = objLanguageItem.getLanguageName();
			if (strLanguageName != null
					&& strLanguageName.equals(p_strLanguageName))
			{
				return objLanguageItem.getLanguageCode();
			}
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化抓取二级菜单线程
	 */
	public void initCaptureDeviceListThread()
	{
		// Builds the thread only when none is held; a finished thread cannot be restarted, so
		// clear it with setCaptureDeviceListThreadNull and build it here again before the next
		// start.
		if (m_threadCaptureDeviceList == null)
		{
			m_threadCaptureDeviceList = new Thread()
			{
				@Override
				public void run()
				{
					// The stop flag is read once per five-second pass, so stopping can take up to
					// five seconds, and it must be false before starting or the thread exits at
					// once.
					while (!m_bStopCaptureDeviceListFlag)
					{
						try
						{
							// An interrupt is caught here and the loop simply continues.
							sleep(5000 /* 间隔5秒 */);
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				}
			};
		}
	}

	/**
	 * 开始运行线程
	 */
	public void startCaptureDeviceListThread()
	{
		// isAlive is false both before start and after the thread ends; only the first case can be
		// started, and a finished thread throws IllegalThreadStateException.
		if (m_threadCaptureDeviceList != null
				&& m_threadCaptureDeviceList.isAlive() == false)
		{
			m_threadCaptureDeviceList.start();
		}
	}

	/**
	 * 获取捕捉线程
	 * @return
	 */
	public Thread getCaptureDeviceListThread()
	{
		return m_threadCaptureDeviceList;
	}

	/**
	 * 给抓取线程赋值
	 * @param p_threadCaptureDeviceList
	 */
	public void setCaptureDeviceListThread(Thread p_threadCaptureDeviceList)
	{
		m_threadCaptureDeviceList = p_threadCaptureDeviceList;
	}

	/**
	 * 是否终止抓取线程
	 * @return
	 */
	public boolean getStopCaptureDeviceListFlag()
	{
		return m_bStopCaptureDeviceListFlag;
	}

	/**
	 * m_bStopCaptureDeviceListFlag为true时就终止线程捕捉
	 * @param p_bStopCaptureDeviceListFlag
	 */
	public void setStopCaptureDeviceListFlag(
			boolean p_bStopCaptureDeviceListFlag)
	{
		// Nothing resets this to false, so callers must clear it before starting a new thread.
		this.m_bStopCaptureDeviceListFlag = p_bStopCaptureDeviceListFlag;
	}

	/**
	 * 设置抓取线程为空
	 */
	public void setCaptureDeviceListThreadNull()
	{
		m_threadCaptureDeviceList = null;
	}

	/**
	 * 获得发送NVROFFLINE消息的Flag
	 * @return
	 */
	public boolean getSendedNVROFFLineMessageFlag()
	{
		return m_bSendedNVROFFLineMessage;
	}
	
	/**
	 * 设置发送NVROFFLINE消息的Flag
	 * @param p_bSendedNVROFFLineMessageFlag
	 */
	public void setSendedNVROFFLineMessageFlag(boolean p_bSendedNVROFFLineMessageFlag)
	{
		this.m_bSendedNVROFFLineMessage = p_bSendedNVROFFLineMessageFlag;
	}
	
	/**
	 * 添加报警接收Handler
	 * @param p_handler
	 */
	public void addHandler(Handler p_handler)
	{
		// Duplicates are allowed, and remove drops only the first equal entry, so a handler added
		// twice must be removed twice.
		m_listHandler.add(p_handler);
	}

	/**
	 * 移除报警接收Handler
	 * @param p_handler
	 */
	public void removeHandler(Handler p_handler)
	{
		m_listHandler.remove(p_handler);
	}

	/**
	 * 获取是否可接收报警的Handler
	 * @return
	 */
	public ArrayList<Handler> getHandler()
	{
		// Returns the live list; adding or removing handlers while it is being iterated can throw
		// ConcurrentModificationException.
		return m_listHandler;
	}
	
	/**
	 * 设置报警的Handler
	 * @param p_listHandler
	 */
	public void setHandler(ArrayList<Handler> p_listHandler)
	{
		m_listHandler = p_listHandler;
	}
}
