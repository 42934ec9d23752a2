/*
 * Captures 8 kHz mono 16-bit microphone audio and streams it through a RemoteAudioPhone on a
 * worker thread. startAudioPhone prepares the recorder, opens the remote session, starts recording
 * and then the worker. stopAudioPhone sets STOP, waits for the worker, releases the recorder and
 * closes the session. The worker loops while the state is RUNNING. After 20 failed writes in a row
 * it posts message 140 to the internal handler, which sends 141 to the handler passed to
 * registerHandler.
 */
package pribetra.nvms.livevideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.PribetraDeviceInfo;

public class RemoteAudioPhoneControler {
	public static final int STATE_RUNNING = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_ERROR = 4;

	/**
	 * Volatile because the worker thread reads it on each loop turn while stopAudioPhone writes it
	 * from the calling thread.
	 */
	private volatile int m_state = STATE_STOP;
	private Thread m_callAudioPhoneThread;
	private Handler m_handler;
	private Handler m_externalHandler;
	private RemoteAudioPhone m_remoteAudioPhone = new RemoteAudioPhone();
	private AudioRecord m_audioRecord; // 音频获取源
	private int m_out_buf_size;

	public RemoteAudioPhoneControler() {
		initHandler();
	}

	private void initHandler() {
		// A Handler built without a Looper binds to the constructing thread's Looper, so this
		// class must be created on a thread that has one.
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 140:
					doErrorStateHandler();
					break;
				default:
					break;
				}
			}
		};
	}

	private void doErrorStateHandler() {
		CommonFunctions.sendHandlerMessage(m_externalHandler, 141);
	}

	public void registerHandler(Handler p_handler) {
		this.m_externalHandler = p_handler;
	}

	public int getState() {
		return m_state;
	}

	private void setState(int p_state) {
		m_state = p_state;
	}

	public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
		m_remoteAudioPhone.setPribetraDeviceInfo(p_pribetraDeviceInfo);
	}

	/**
	 * Returns 0 on success and -1 otherwise. A recorder that failed to initialize is released and
	 * set to null so the next call builds a new one. If the remote open fails, the recorder is
	 * kept but not started.
	 */
	public int startAudioPhone(int p_cameraID) {
		if (m_audioRecord == null) {
			initAudioRecord();
		}

		if (m_audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			m_audioRecord.release();
			m_audioRecord = null;
			return -1;
		}

		int nRet = m_remoteAudioPhone.open(p_cameraID);
		if (0 == nRet) {
			m_audioRecord.startRecording();

			runAudioPhoneThread();

			return 0;
		}
		return -1;
	}

	/**
	 * The order matters: the state change lets the worker loop exit, and the wait keeps the
	 * recorder from being released while the worker may still read from it.
	 */
	public void stopAudioPhone() {
		setState(STATE_STOP);

		waitFunctionThreadToStopped();

		if (m_audioRecord != null
				&& m_audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			m_audioRecord.stop();
			m_audioRecord.release();
			m_audioRecord = null;
		}

		m_remoteAudioPhone.close();
	}

	public int restartAudioPhone() {
		stopAudioPhone();
		// Always reopens with camera ID 1, whatever camera was used before.
		return startAudioPhone(1);
	}

	/**
	 * Spins the calling thread with no sleep until the worker thread has finished.
	 */
	public void waitFunctionThreadToStopped() {
		if (m_callAudioPhoneThread != null) {
			while (m_callAudioPhoneThread.isAlive()) {
				// 停在这里等音频线程退出。
			}
			Log.i("RemoteAudioPhoneControler", "callAudioPhoneThread stoped");
		}
	}

	public boolean isEnoughParam() {
		boolean bRet = true;
		if (m_audioRecord == null) {
			Log.e("RemoteAudioPhoneControler",
					"Param error: m_audioRecord is NULL");
			bRet = false;
		}

		if (false == m_remoteAudioPhone.isOpened()) {
			Log.e("RemoteAudioPhoneControler",
					"Param error: RemoteAudioPhone not opened");
			bRet = false;
		}

		return bRet;
	}

	private void initAudioRecord() {
		// 10240 bytes is 5120 16-bit samples, about 0.64 s of 8000 Hz mono audio. The same size is
		// used for each read in the worker.
		m_out_buf_size = 10240;
		m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,m_out_buf_size);
	}

	private void runAudioPhoneThread() {
		m_callAudioPhoneThread = new Thread() {
			@Override
			public void run() {
				callAudioPhone();
			}
		};
		// The state becomes RUNNING before the new thread starts, so a stop issued right after
		// startAudioPhone returns is seen by the worker loop.
		setState(STATE_RUNNING);
		m_callAudioPhoneThread.start();
	}

	/**
	 * Runs on the worker thread. A missing recorder or closed session sets ERROR, and the external
	 * handler is not told.
	 */
	private void callAudioPhone() {
		if (false == isEnoughParam()) {
			setState(STATE_ERROR);
			return;
		}

		int nRet = -1;
		int nFailedCount = 0;
		byte[] data = new byte[m_out_buf_size];

		// The failure count resets only after a write that returned 0. Failed reads leave nRet
		// non-zero, so they neither reset nor raise it. For example, 19 failed writes followed by
		// one success start the count again from zero.
		while (STATE_RUNNING == getState()) {
			if (0 == nRet) {
				nFailedCount = 0;
			}

			nRet = m_audioRecord.read(data, 0, m_out_buf_size);
			// A read of zero or a negative error code is retried at once.
			if (nRet <= 0) {
				Log.e("RemoteAudioPhoneControler", "read continue ret:" + nRet);
				continue;
			}

			nRet = m_remoteAudioPhone.write(data);
			if (0 != nRet) {
				Log.e("RemoteAudioPhoneControler", "callAudioPhone error nRet="
						+ nRet);
				++nFailedCount;
				// On the 20th failed write since the last success, the error goes to the handler's
				// thread and the worker ends.
				if (nFailedCount >= 20) {
					Log.e("RemoteAudioPhoneControler",
							"callAudioPhone FailedCount >= MAX_WRITE_AUDIO_PHONE_FAILED_COUNT:"
									+ nFailedCount);
					CommonFunctions.sendHandlerMessage(m_handler, 140);
					break;
				}
			}
		}
	}
}
