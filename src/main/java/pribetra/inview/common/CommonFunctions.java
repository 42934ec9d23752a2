/*
 * Static, stateless helpers for checking user-entered network and login fields, converting dp to
 * pixels, comparing calendar days, naming and saving captured images, and posting bare Handler
 * messages. Each checker returns a boolean. The port checks return false for null, while the other
 * checkers call methods on the string and throw on null.
 */
package pribetra.inview.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFunctions
{
	/**
	 * 检查IP地址
	 */
	public static boolean isIPAddress(String ipaddr)
	{

		Pattern pattern = Pattern
				.compile("((1{0,1}[0-9]{1,2})|(2(([0-4][0-9])|(5[0-5]))))\\."
						+ "((1{0,1}[0-9]{1,2})|(2(([0-4][0-9])|(5[0-5]))))\\."
						+ "((1{0,1}[0-9]{1,2})|(2(([0-4][0-9])|(5[0-5]))))\\."
						+ "((1{0,1}[0-9]{1,2})|(2(([0-4][0-9])|(5[0-5]))))"); // 正则表达式
		Matcher m = pattern.matcher(ipaddr); // 操作的字符串
		boolean flag = m.matches(); // 判断是否满足正则表达式
		// Both addresses pass the pattern, so they can only be rejected afterwards by exact string
		// comparison.
		if (ipaddr.equals("0.0.0.0"))
			flag = false; // 0.0.0.0的是无效的
		if (ipaddr.equals("255.255.255.255"))
			flag = false; // 255.255.255.255的也是无效的
		return flag;

	}

	/**
	 * 作用：检测输入域名IP是否合法
	 * @param domain
	 * @return
	 */
	public static boolean isDomain(String domain)
	{
		// 检测域名
		Pattern pattern = Pattern
				.compile("^([0-9a-zA-Z][0-9a-zA-Z-]{0,62}\\.)+([0-9a-zA-Z][0-9a-zA-Z-]{0,62})\\.?$");
		Matcher m = pattern.matcher(domain);
		return m.matches();
	}

	/**
	 * dp 换算为px
	 * @param p_Context
	 * @param dp
	 * @return
	 */
	public static int dpTopx(Context p_Context, int dp)
	{
		int padding_in_dp = dp;
		float scale = p_Context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
		return padding_in_px;
	}
	
	/**
	 * 消息生成函数<br>
	 * 代码简化掉<br>
	 * @param p_handler 处理handler
	 * @param p_messageID 消息ID
	 */
	public static void sendHandlerMessage(Handler p_handler, int p_messageID)
	{
		Message message = new Message();
		message.what = p_messageID;
		// A null handler makes the call a silent no-op; the message is built but never sent.
		if (p_handler != null)
		{
			p_handler.sendMessage(message);
		}
	}
	
	/**
	 * 是否为同一天
	 * @param date1
	 * @param date2
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean equalsDate(Date date1,Date date2)
	{
		// The deprecated getters read the date in the default time zone, so two instants on the
		// same local calendar day match whatever their time of day.
		if(date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate())
			return true;
		return false;
	}

	/**
	 * 是否为同一天
	 * @param p_objBeginTimeStruct
	 * @param p_objEndTimeStruct
	 * @return
	 */
	public static boolean equalsDay(TimeStruct p_objBeginTimeStruct,TimeStruct p_objEndTimeStruct)
	{
		// Only year, month and day are compared, so any other fields of the two structs are
		// ignored.
		if(p_objBeginTimeStruct.getYear() == p_objEndTimeStruct.getYear() 
				&& p_objBeginTimeStruct.getMonth() == p_objEndTimeStruct.getMonth() 
				&& p_objBeginTimeStruct.getDay() == p_objEndTimeStruct.getDay())
			return true;
		return false;
	}

	/**
	 * 是否为同一天
	 * @param p_objDate
	 * @param p_objTimeStruct
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean equalsDate(Date p_objDate,TimeStruct p_objTimeStruct)
	{
		// Date.getYear counts years from 1900 and getMonth starts at 0; these raw values are
		// compared directly with the TimeStruct fields, so the struct must hold values on the same
		// bases to match.
		if(p_objDate.getYear() == p_objTimeStruct.getYear() 
				&& p_objDate.getMonth() == p_objTimeStruct.getMonth() 
				&& p_objDate.getDate() == p_objTimeStruct.getDay())
			return true;
		return false;
	}

	/**
	 * 获取当前系统时间
	 * @return
	 */
	public static String getCurrentTimeString()
	{
		// 取得时间串
		Date currenttime = new Date(System.currentTimeMillis());
		// Gives eight date digits, an underscore and six 24-hour time digits in the default time
		// zone, a form whose text order follows time order.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateformat.format(currenttime);
	}
	
	/**
	 * 抓图保存
	 * @param p_Bitmap
	 * @param p_strFilePath
	 * @return
	 */
	public static boolean saveCaptureImage(Bitmap p_Bitmap,
			String p_strFilePath)
	{
		boolean isSaved = false;
		BufferedOutputStream bos;
		File myCaptureFile = new File(p_strFilePath);
		// The existing file is removed before writing starts, so it is gone even when the write
		// below fails.
		if(myCaptureFile.exists())
		{
			myCaptureFile.delete();
		}
		try
		{
			FileOutputStream fout = new FileOutputStream(myCaptureFile);
			bos = new BufferedOutputStream(fout);

			// Encodes as JPEG at quality 90; any exception while opening, encoding or closing,
			// including one from a null bitmap, ends in a false return.
			p_Bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			bos.flush();
			bos.close();
			isSaved = true;
		} catch (Exception e)
		{
			isSaved = false;
			e.printStackTrace();
		}
		return isSaved;
	}

	/**
	 * 检测IP是否是合法合法IP
	 * @param p_strIp
	 * @return
	 */
	public static boolean isValideIP(String p_strIp)
	{
		boolean z = false;
		if (!p_strIp.isEmpty())
		{
			Pattern pattern = Pattern
					.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");

			boolean bRet = pattern.matcher(p_strIp).matches();
			if (bRet)
			{
				z = true;
			}

		}
		return z;

	}
	
	/**
	 * 检测端口是否合法
	 * @param p_strPort
	 * @return
	 */
	public static boolean isValidePort(String p_strPort)
	{
		boolean z = false;
		// Guards the parse below, so non-numeric, null or out-of-int-range text returns false
		// instead of throwing.
		if(isWholeNumber(p_strPort))
		{
			// Only 1024-65535 is accepted.
			int nPort = Integer.parseInt(p_strPort);
			if(nPort >= 1024 && nPort <= 65535)
			{
				z = true;
			}
		}
		
		return z;
	}
	
	/**
	 * Whether the text is a whole number that fits an int, as a port field must be.
	 */
	public static boolean isWholeNumber(String p_strText)
	{
		try
		{
			// parseInt accepts an optional leading sign, so -5 and +5 count as whole numbers;
			// 2147483648 overflows, and null, empty or spaced text throws NumberFormatException,
			// all giving false.
			Integer.parseInt(p_strText);
			return true;
		} catch (NumberFormatException e)
		{
			return false;
		}
	}
	
	/**
	 * 用户名或密码是否合法
	 * @param p_str
	 * @return
	 */
	public static boolean isValideNameOrPasswd(String p_str)
	{
		boolean z = false;

		// Length counts UTF-16 chars and accepts 1 to 32 inclusive; a null string throws instead
		// of returning false.
		if (!p_str.isEmpty() && p_str.length() <= 32)
		{
			z = true;
		}

		return z;
	}
}
