/*
 * Forwards touch-driven pan and zoom on recorded video to a PanAndZoomListenerToRecordPlayer built
 * from the RecordPlayer and the registered LiveVideoSurface. registerSurfaceView must come before
 * open, because open captures the surface current at that call. Before open, every forwarding
 * method is guarded: events are not consumed, isOriginal reports false, and reset and close do
 * nothing.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.PanAndZoomListenerToRecordPlayer;
import pribetra.inview.video.RecordPlayer;

public class DigitalRegionZoomControlerToRecord {
	private RecordPlayer m_RecordPlayer = null;
	private LiveVideoSurface m_LiveVideoSurface = null;
	private PanAndZoomListenerToRecordPlayer m_PanAndZoomListenerToRecordPlayer = null;

	private final int STATUS_OPEN = 0x01;
	private final int STATUS_CLOSE = 0x02;
	private int m_status = STATUS_CLOSE;

	public DigitalRegionZoomControlerToRecord(RecordPlayer p_RecordPlayer) {
		super();
		m_RecordPlayer = p_RecordPlayer;
	}

	/**
	 * Each call replaces the listener with a new one.
	 */
	public void open() {
		m_PanAndZoomListenerToRecordPlayer = new PanAndZoomListenerToRecordPlayer(
				m_RecordPlayer, m_LiveVideoSurface);
		m_status = STATUS_OPEN;
	}

	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
		m_LiveVideoSurface = p_LiveVideoSurface;

	}

	/**
	 * Returns false, meaning the event was not handled, until open has created the listener.
	 */
	public boolean handleEvent(MotionEvent event) {
		return (m_PanAndZoomListenerToRecordPlayer == null) ? false
				: m_PanAndZoomListenerToRecordPlayer.handleEvent(event);
	}

	public boolean isOriginal() {
		return (m_PanAndZoomListenerToRecordPlayer == null) ? false
				: m_PanAndZoomListenerToRecordPlayer.isOriginal();
	}

	public void reset() {
		if ((m_PanAndZoomListenerToRecordPlayer != null)
				&& (m_PanAndZoomListenerToRecordPlayer != null)) {
			m_PanAndZoomListenerToRecordPlayer.reset();
		}
	}

	/**
	 * Needs both an opened listener and an open status; the listener is reset, not discarded.
	 */
	public void close() {
		if ((m_PanAndZoomListenerToRecordPlayer != null)
				&& (m_status != STATUS_CLOSE)) {
			m_PanAndZoomListenerToRecordPlayer.reset();
			m_status = STATUS_CLOSE;
		}
	}
}
