/*
 * Forwards touch-driven pan and zoom on live video to a PanAndZoomListener1 built from the
 * RealtimePlayer and the registered LiveVideoSurface. open captures whatever surface is registered
 * at that moment, so registerSurfaceView has to come first. handleEvent and isOriginal use the
 * listener without a null check, so they need open to have run.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.PanAndZoomListener1;
import pribetra.inview.video.RealtimePlayer;

public class DigitalRegionZoomControler {
	private RealtimePlayer m_RealtimePlayer = null;
	private LiveVideoSurface m_LiveVideoSurface = null;
	private PanAndZoomListener1 m_PanAndZoomListener1 = null;

	private final int STATUS_OPEN = 0x01;
	private final int STATUS_CLOSE = 0x02;
	private int m_status = STATUS_CLOSE;

	public DigitalRegionZoomControler(RealtimePlayer p_RealtimePlayer) {
		super();
		m_RealtimePlayer = p_RealtimePlayer;
	}

	/**
	 * Each call builds a fresh listener and drops any earlier one.
	 */
	public void open() {
		m_PanAndZoomListener1 = new PanAndZoomListener1(m_RealtimePlayer,
				m_LiveVideoSurface);
		m_status = STATUS_OPEN;
	}

	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
		m_LiveVideoSurface = p_LiveVideoSurface;

	}

	public boolean handleEvent(MotionEvent event) {
		return m_PanAndZoomListener1.handleEvent(event);
	}

	public boolean isOriginal() {
		return m_PanAndZoomListener1.isOriginal();
	}

	public void reset() {
		if (m_PanAndZoomListener1 != null) {
			m_PanAndZoomListener1.reset();
		}
	}

	/**
	 * Resets the listener but keeps it, so handleEvent still reaches it after close; a second
	 * close does nothing until open runs again.
	 */
	public void close() {
		if (m_status != STATUS_CLOSE) {
			m_PanAndZoomListener1.reset();
			m_status = STATUS_CLOSE;
		}
	}
}
