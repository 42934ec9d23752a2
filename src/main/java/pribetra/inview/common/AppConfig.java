/*
 * Application subclass whose static isSettingBgImg flag always returns false.
 */
package pribetra.inview.common;

import android.app.Application;

public class AppConfig extends Application
{
	/**
	 * isSettingBgImg：设置代码是否不显示
	 */
	public static final boolean isSettingBgImg() {
		return false;
	}
	
}
