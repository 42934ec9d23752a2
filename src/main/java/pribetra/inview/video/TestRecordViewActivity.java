/*
 * Test screen for recorded playback: builds a channel under an NVR, registers a RecordPlayer with
 * the layout's surface, and drives the player from buttons. Button 1 opens a stored-recording
 * window and logs the result, button 2 plays, button 5 stops, and buttons 3 and 4 do nothing. Open
 * has to be clicked before play, because play uses the stream that open set up.
 */
package pribetra.inview.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cyletra.GANZ.R;

import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceInfo;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

public class TestRecordViewActivity extends Activity {

	private LiveVideoSurface m_LiveVideoSurface;
	private Handler mHandler;
	private int i =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplaywindow_test);
		
		// 提供设备信息
		IPCDeviceInfo objIPCDeviceInfo = new IPCDeviceInfo();
		PribetraDeviceBaseInfo objPribetraDeviceInfo = new PribetraDeviceBaseInfo();
		objPribetraDeviceInfo.setUserID("admin");
		objPribetraDeviceInfo.setPassword("admin");
		objPribetraDeviceInfo.setDeviceIP("169.254.10.249");
		objPribetraDeviceInfo.setDevicePort(30001);
		objIPCDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceInfo);
		
		NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
		PribetraDeviceBaseInfo objNVRPribetraDeviceInfo = new PribetraDeviceBaseInfo();
		objNVRPribetraDeviceInfo.setUserID("admin");
		objNVRPribetraDeviceInfo.setPassword("admin");
		objNVRPribetraDeviceInfo.setDeviceIP("169.254.10.121");
		objNVRPribetraDeviceInfo.setDevicePort(30001);
		objNVRDeviceInfo.setPribetraDeviceBaseInfo(objNVRPribetraDeviceInfo);
	
		// Channel "3" becomes camera 3 when RecordPlayer.open parses its device ID.
		ChannelInfo objChannelInfo = new ChannelInfo();
		objChannelInfo.setDeviceId("3");
		objChannelInfo.setParentNVRDeviceInfo(objNVRDeviceInfo);
		
		m_LiveVideoSurface = (LiveVideoSurface) this
				.findViewById(R.id.surfaceView);
		Button play = (Button) findViewById(R.id.button1);
		Button stop = (Button) findViewById(R.id.button2);
		Button startRecord = (Button) findViewById(R.id.button3);
		Button stopRecord = (Button) findViewById(R.id.button4);
		Button quliaty = (Button) findViewById(R.id.button5);
		play.setBackgroundColor(Color.rgb(200, 55, 200));
		// Declared final so the click listeners below can reach it.
		final RecordPlayer objRealtimePlayer = new RecordPlayer(mHandler);
		objRealtimePlayer.registerPlayInfor(m_LiveVideoSurface,
				objChannelInfo);

		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new RecordInfo is built for each click. Both times fall on the same day, 22
				// hours apart, and open adds the device and camera IDs.
				RecordInfo objRecordInfo = new RecordInfo();
				objRecordInfo.setBeginTime(2015,7,26,1,0,0);
				objRecordInfo.setEndTime(2015,7,26,23,0,0);
				Log.i("11111",
						String.valueOf(objRealtimePlayer.open(objRecordInfo)));
			}

		});
		stop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				objRealtimePlayer.play();
			}

		});
		startRecord.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			}

		});
		stopRecord.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			}

		});
		quliaty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stopping also closes the zoom controller and clears the playing state, so later
				// touches are ignored.
				objRealtimePlayer.stop();
			}

		});
	}

}
