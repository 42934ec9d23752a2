package pribetra.inview.video;

import android.view.View;

/**
 * Digital zoom of a recorded video by touch, as PanAndZoomListener1 does for a live video; the
 * region goes to RecordPlayer.digitalRegionZoom(top, left, right, bottom).
 */
public class PanAndZoomListenerToRecordPlayer extends PanAndZoomListener1
{
	private RecordPlayer m_RecordPlayer;

	public PanAndZoomListenerToRecordPlayer(RecordPlayer p_RecordPlayer, View surfaceView)
	{
		// The overridden digitalRegionZoom is the only place the base class used a live player, so
		// it is never called here.
		super(null, surfaceView);
		m_RecordPlayer = p_RecordPlayer;
	}

	@Override
	protected int digitalRegionZoom()
	{
		return m_RecordPlayer.digitalRegionZoom((int) m_Region.top, (int) m_Region.left,
				(int) m_Region.right, (int) m_Region.bottom);
	}
}
