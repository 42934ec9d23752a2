/*
 * Message codes that rows put in Message.what so a handler knows which kind of row was clicked.
 */
package pribetra.inview.devicemanager;

public class MessageConst
{
	public static final int MSG_CLICK_CHANNELROW = 1001;
	public static final int MSG_CLICK_IPCDEVICEROW = 1002;
}
