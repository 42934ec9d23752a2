/*
 * Forwards touch events for 3D positioning to a ThreeDimensionalPositionListener built from the
 * RealtimePlayer and the registered LiveVideoSurface. open captures the surface registered at that
 * moment, so registerSurfaceView must come first. handleEvent and isOriginal use the listener
 * without a null check and need open to have run. reset is null-guarded.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.RealtimePlayer;

public class ThreeDimensionalPositionController {
	private RealtimePlayer m_RealtimePlayer = null;
	private LiveVideoSurface m_LiveVideoSurface = null;
	private ThreeDimensionalPositionListener m_ThreeDimensionalPositionListener = null;

	private final int STATUS_OPEN = 0x01;
	private final int STATUS_CLOSE = 0x02;
	private int m_status = STATUS_CLOSE;

	public ThreeDimensionalPositionController(RealtimePlayer p_RealtimePlayer) {
		super();
		m_RealtimePlayer = p_RealtimePlayer;
	}

	/**
	 * Each call replaces the listener with a new one.
	 */
	public void open() {
		m_ThreeDimensionalPositionListener = new ThreeDimensionalPositionListener(
				m_RealtimePlayer, m_LiveVideoSurface);
		m_status = STATUS_OPEN;
	}

	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
		m_LiveVideoSurface = p_LiveVideoSurface;

	}

	public boolean handleEvent(MotionEvent event) {
		return m_ThreeDimensionalPositionListener.handleEvent(event);
	}

	public boolean isOriginal() {
		return m_ThreeDimensionalPositionListener.isOriginal();
	}

	public void reset() {
		if (m_ThreeDimensionalPositionListener != null) {
			m_ThreeDimensionalPositionListener.reset();
		}
	}

	/**
	 * Resets the listener but keeps it, so events still reach it after close; repeated closes do
	 * nothing until the next open.
	 */
	public void close() {
		if (m_status != STATUS_CLOSE) {
			m_ThreeDimensionalPositionListener.reset();
			m_status = STATUS_CLOSE;
		}
	}
}
