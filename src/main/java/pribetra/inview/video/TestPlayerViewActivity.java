/*
 * Test screen for live viewing: builds an IPC, an NVR and one channel under that NVR, registers a
 * RealtimePlayer with the layout's surface and the channel, and wires five buttons to the player.
 * Button 1 plays and logs the result, button 2 stops, buttons 3 and 4 open and close PTZ, and
 * button 5 requests a fixed digital zoom.
 */
package pribetra.inview.video;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cyletra.GANZ.R;

import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceInfo;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

public class TestPlayerViewActivity extends Activity {

	private LiveVideoSurface m_LiveVideoSurface;
	private RealtimePlayer objRealtimePlayer;
	private int i = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplaywindow_test);
		m_LiveVideoSurface = (LiveVideoSurface) this
				.findViewById(R.id.surfaceView);
		m_LiveVideoSurface.getMeasuredWidth();
		m_LiveVideoSurface.getMeasuredHeight();
		Button play = (Button) findViewById(R.id.button1);
		Button stop = (Button) findViewById(R.id.button2);
		Button startRecord = (Button) findViewById(R.id.button3);
		Button stopRecord = (Button) findViewById(R.id.button4);
		Button quliaty = (Button) findViewById(R.id.button5);
		
		objRealtimePlayer = new RealtimePlayer();
		
		// 提供设备信息
		IPCDeviceInfo objIPCDeviceInfo = new IPCDeviceInfo();
		PribetraDeviceBaseInfo objPribetraDeviceInfo = new PribetraDeviceBaseInfo();
		objPribetraDeviceInfo.setUserID("admin");
		objPribetraDeviceInfo.setPassword("admin");
		objPribetraDeviceInfo.setDeviceIP("192.168.3.64");
		objPribetraDeviceInfo.setDevicePort(30001);
		objIPCDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceInfo);
		
		// The NVR supplies the connection details that the channel below inherits through
		// setParentNVRDeviceInfo.
		NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
		PribetraDeviceBaseInfo objNVRPribetraDeviceInfo = new PribetraDeviceBaseInfo();
		objNVRPribetraDeviceInfo.setUserID("admin");
		objNVRPribetraDeviceInfo.setPassword("admin");
		objNVRPribetraDeviceInfo.setDeviceIP("169.254.10.121");
		objNVRPribetraDeviceInfo.setDevicePort(30001);
		objNVRDeviceInfo.setPribetraDeviceBaseInfo(objNVRPribetraDeviceInfo);
	
		ChannelInfo objChannelInfo = new ChannelInfo();
		objChannelInfo.setDeviceId("2");
		objChannelInfo.setParentNVRDeviceInfo(objNVRDeviceInfo);
		
		// Registration happens once in onCreate, so every play and stop click reuses the same
		// surface and channel.
		objRealtimePlayer.registerPlayInfor(m_LiveVideoSurface,
				objChannelInfo);

		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logs the return code of play under a fixed tag.
				Log.i("11111",
						String.valueOf(objRealtimePlayer.play()));
			}

		});
		stop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				objRealtimePlayer.stop();
			}

		});
		startRecord.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				objRealtimePlayer.openPTZ();
			}

		});
		stopRecord.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				objRealtimePlayer.closePTZ();
			}

		});
		quliaty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each click requests zoom with the same fixed coordinates 0, 0, 100, 100.
				objRealtimePlayer.digitalRegionZoom(0, 0, 100, 100);
			}

		});
	}

}
