package pribetra.inview.video;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Digital zoom of a live video by touch: two fingers pinch to zoom in or out around the point
 * between them, one finger drags the zoomed picture. The shown part of the picture is kept as a
 * region in the pixel coordinates of the video surface (the whole picture is 0, 0, width,
 * height) and handed to RealtimePlayer.digitalRegionZoom(top, left, right, bottom) each time it
 * changes. Zoom goes from 1 (whole picture, "original") to ZOOM_MAX.
 */
public class PanAndZoomListener1
{
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	static final private float ZOOM_MAX = 8;
	/**
	 * Fingers closer than this (pixels) do not start a zoom.
	 */
	private static final float SPACE_ZOOM = 10;

	private RealtimePlayer m_RealtimePlayer;
	private View m_View;

	/**
	 * Only ZOOM or DRAG modes act on a move. NONE ignores moves until the next finger goes down.
	 */
	int mode = NONE;
	float oldDistance = 1f;
	PointF lastPoint = new PointF();

	protected RectF m_Region = new RectF();
	private boolean m_isOriginal = true;

	public PanAndZoomListener1(RealtimePlayer p_RealtimePlayer, View surfaceView)
	{
		m_RealtimePlayer = p_RealtimePlayer;
		m_View = surfaceView;
	}

	/**
	 * Always consumes the event; the player asks isOriginal to know whether the touch was used.
	 */
	public boolean handleEvent(MotionEvent event)
	{
		// An unsized view has no region to work in. The event is still consumed.
		if (m_View == null || m_View.getWidth() == 0 || m_View.getHeight() == 0)
		{
			return true;
		}
		int nWidth = m_View.getWidth();
		int nHeight = m_View.getHeight();
		// While not zoomed, the region follows the current view size, so a resized view starts
		// from its full picture.
		if (m_isOriginal)
		{
			m_Region.set(0, 0, nWidth, nHeight);
		}

		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			lastPoint.set(event.getX(0), event.getY(0));
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			// Two fingers closer than SPACE_ZOOM neither zoom nor drag. This also keeps
			// oldDistance at least 10, so the division in zoom never uses zero.
			mode = (oldDistance < SPACE_ZOOM) ? NONE : ZOOM;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() >= 2)
			{
				float newDistance = spacing(event);
				if (newDistance >= SPACE_ZOOM)
				{
					float fCenterX = (event.getX(0) + event.getX(1)) / 2;
					float fCenterY = (event.getY(0) + event.getY(1)) / 2;
					// The ratio is taken against the previous move. Fingers going from 100 to 120
					// px apart give 1.2, and the region shrinks to width / 1.2.
					zoom(newDistance / oldDistance, fCenterX, fCenterY, nWidth, nHeight);
					oldDistance = newDistance;
				}
			}
			else if (mode == DRAG)
			{
				float fX = event.getX(0);
				float fY = event.getY(0);
				pan(fX - lastPoint.x, fY - lastPoint.y, nWidth, nHeight);
				lastPoint.set(fX, fY);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the picture does not drag until it is put down again.
			mode = NONE;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		return true;
	}

	/**
	 * Back to the whole picture.
	 */
	public void reset()
	{
		mode = NONE;
		if (!m_isOriginal)
		{
			m_isOriginal = true;
			if (m_View != null && m_View.getWidth() > 0 && m_View.getHeight() > 0)
			{
				m_Region.set(0, 0, m_View.getWidth(), m_View.getHeight());
				digitalRegionZoom();
			}
		}
	}

	public boolean isOriginal()
	{
		return m_isOriginal;
	}

	/**
	 * Scales the region by 1 / p_fFactor, keeping the picture point under (p_fX, p_fY) in place.
	 */
	private void zoom(float p_fFactor, float p_fX, float p_fY, int p_nWidth, int p_nHeight)
	{
		float fPointX = m_Region.left + p_fX * m_Region.width() / p_nWidth;
		float fPointY = m_Region.top + p_fY * m_Region.height() / p_nHeight;
		float fNewWidth = m_Region.width() / p_fFactor;
		// Width is clamped between width / ZOOM_MAX and the full width. A 1280 px view shows
		// between 160 and 1280 px of the picture.
		fNewWidth = Math.max(p_nWidth / ZOOM_MAX, Math.min(fNewWidth, p_nWidth));
		// The height follows the view's aspect ratio, so the picture is never stretched.
		float fNewHeight = fNewWidth * p_nHeight / p_nWidth;
		float fLeft = fPointX - p_fX * fNewWidth / p_nWidth;
		float fTop = fPointY - p_fY * fNewHeight / p_nHeight;
		setRegion(fLeft, fTop, fNewWidth, fNewHeight, p_nWidth, p_nHeight);
	}

	/**
	 * Moves the picture with the finger: the region moves the other way, scaled to the zoom.
	 */
	private void pan(float p_fDx, float p_fDy, int p_nWidth, int p_nHeight)
	{
		// Nothing to move while the whole picture is shown.
		if (m_isOriginal)
		{
			return;
		}
		// Dragging right by 100 px at 2x zoom moves the region 50 px to the left.
		float fLeft = m_Region.left - p_fDx * m_Region.width() / p_nWidth;
		float fTop = m_Region.top - p_fDy * m_Region.height() / p_nHeight;
		setRegion(fLeft, fTop, m_Region.width(), m_Region.height(), p_nWidth, p_nHeight);
	}

	/**
	 * Keeps the region inside the picture and sends it when it changed.
	 */
	private void setRegion(float p_fLeft, float p_fTop, float p_fWidth, float p_fHeight,
			int p_nWidth, int p_nHeight)
	{
		// Pushes the region back inside the picture so no empty edge is shown.
		float fLeft = Math.max(0, Math.min(p_fLeft, p_nWidth - p_fWidth));
		float fTop = Math.max(0, Math.min(p_fTop, p_nHeight - p_fHeight));
		RectF objRegion = new RectF(fLeft, fTop, fLeft + p_fWidth, fTop + p_fHeight);
		// Nothing is sent to the player when the region did not change, such as when dragging at
		// an edge.
		if (objRegion.equals(m_Region))
		{
			return;
		}
		m_Region = objRegion;
		// Zooming out to the full width snaps the region back to exactly the whole picture.
		m_isOriginal = (p_fWidth >= p_nWidth);
		if (m_isOriginal)
		{
			m_Region.set(0, 0, p_nWidth, p_nHeight);
		}
		digitalRegionZoom();
	}

	protected int digitalRegionZoom()
	{
		// The player takes the edges in the order top, left, right, bottom. The float edges are
		// cut to whole pixels.
		return m_RealtimePlayer.digitalRegionZoom((int) m_Region.top, (int) m_Region.left,
				(int) m_Region.right, (int) m_Region.bottom);
	}

	/** 计算两指之间的距离 */
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
