/*
 * Shows a source bitmap centred and scaled to fit the view, and can zoom into a region marked in
 * view coordinates. setZoomRect converts that region into source-bitmap pixels, composing it with
 * the previous zoom so repeated selections narrow further. onDraw then draws only that part of the
 * source into the fitted display rectangle. setSrcBitmap resets the zoom.
 */
package pribetra.inview.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import pribetra.nvms.baseuikit.PribetraBaseImageView;

public class LiveVideoImageView extends PribetraBaseImageView
{
	private Bitmap m_bitmap = null;
	
	//当前图像显示位置(相对所在UI)
	private RectF m_curShowingRect = new RectF();
	
	//缩放后真实图像选择区域(相对源图位置)
	private RectF m_trueRectF = new RectF();
	
	//上一次缩放后真实区域(相对源图位置)
	private RectF m_lastTrueRectF = new RectF();
	
	private Rect m_zoomRect = null;
	
	private Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG); 
    
	public LiveVideoImageView(Context context)
	{
		super(context);
	}
	
	public LiveVideoImageView(Context context
			, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public LiveVideoImageView(Context context
							, AttributeSet attrs
							, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setSrcBitmap(Bitmap p_bitmap)
	{
		m_bitmap = p_bitmap;
		// A new bitmap drops any zoom and resets the true region to the whole fitted image, so the
		// next selection starts from the full picture.
		setZoomRect(null);
	}
	
	public Bitmap getSrcBitmap()
	{
		return m_bitmap;
	}
	
	//根据绘制位置设置矩形图像 p_curRect:相对本身UI上的位置
	public void setZoomRect(RectF p_curRect)
	{
		if (p_curRect == null)
		{
			m_zoomRect = null;
			
			RectF curBitmapRect = getCurShowingBitmapRect();
			m_trueRectF.set(0, 0, curBitmapRect.width(), curBitmapRect.height());
		}
		else
		{
 			Log.i("LiveVideoImageView" , "setZoomRect m_rectF.top="
			+m_trueRectF.top+" m_rectF.left="+m_trueRectF.left+" m_rectF.bottom="
			+ m_trueRectF.bottom + " m_rectF.right=" +m_trueRectF.right);
			m_lastTrueRectF.set(m_trueRectF);
			m_zoomRect = countBitmapZoomRect(p_curRect, m_lastTrueRectF);
		}
	}
	
	private Rect countBitmapZoomRect(RectF p_curRect, RectF p_lastRect)
	{
		// m_curShowingRect is used as left by the last getCurShowingBitmapRect call (onDraw or a
		// reset), not recomputed first. Each edge maps its offset into the shown rect, as a
		// fraction of that rect's size, onto the previous region. Example: shown rect left 56 and
		// width 888, previous region 0..888, selection left 500 gives (500-56)/888*888+0 = 444.
		m_trueRectF.left = (int)((p_curRect.left - m_curShowingRect.left) / m_curShowingRect.width()
				* p_lastRect.width() + p_lastRect.left);
		
		m_trueRectF.top = (int)((p_curRect.top - m_curShowingRect.top) / m_curShowingRect.height()
				* p_lastRect.height() + p_lastRect.top);
		
		m_trueRectF.right = (int)((p_curRect.right - m_curShowingRect.left) / m_curShowingRect.width()
				* p_lastRect.width() + p_lastRect.left);
		
		m_trueRectF.bottom = (int)((p_curRect.bottom - m_curShowingRect.top) / m_curShowingRect.height()
				* p_lastRect.height() + p_lastRect.top);
		
		RectF curBitmapRect = getCurShowingBitmapRect();
		
		// Converts from fitted-image units to source pixels. Continuing the example with a
		// 1920-wide source, 1920/888 ≈ 2.162 turns 444 into 960; the int casts truncate.
		float fHeightScaleRate = getSrcBitmapHeight() / curBitmapRect.height();
		float fWidthScaleRate = getSrcBitmapWidth() / curBitmapRect.width();
		
		Rect rect = new Rect();
		rect.left = (int)(m_trueRectF.left * fWidthScaleRate);
		rect.top = (int)(m_trueRectF.top * fHeightScaleRate);
		rect.right = (int)(m_trueRectF.right * fWidthScaleRate);
		rect.bottom = (int)(m_trueRectF.bottom * fHeightScaleRate);
		
		return rect;
	}
	
	public int getSrcBitmapWidth()
	{
		return m_bitmap == null ? 0 : m_bitmap.getWidth();
	}
	
	public int getSrcBitmapHeight()
	{
		return m_bitmap == null ? 0 : m_bitmap.getHeight();
	}
	
	//获取当前图像的显示位置,用于计算放大后的范围
	public RectF getCurShowingBitmapRect()
	{
		int nBitmapWidth, nBitmapHeight, nMaxBitmapWidth, nMaxBitmapHeight;
	    nBitmapWidth = getSrcBitmapWidth();
	    nBitmapHeight = getSrcBitmapHeight();
	    if (nBitmapWidth == 0 || nBitmapHeight == 0)
	    {
	        nMaxBitmapWidth = getWidth();
	        nMaxBitmapHeight = getHeight();
	    }
	    else if ((long)nBitmapWidth * getHeight() >= (long)nBitmapHeight * getWidth())
	    {
	        nMaxBitmapHeight = nBitmapHeight * getWidth() / nBitmapWidth;
	        nMaxBitmapWidth = getWidth();
	    }
	    else
	    {
	        nMaxBitmapWidth = nBitmapWidth * getHeight() / nBitmapHeight;
	        nMaxBitmapHeight = getHeight();
	    }
	    
	    // Integer halves centre the image; in the example left = 56, right = 944, top = 0 and
	    // bottom = 500. The returned object is the shared field, so callers hold a live reference.
	    m_curShowingRect.top = (getHeight() - nMaxBitmapHeight) / 2;
	    m_curShowingRect.left = (getWidth() - nMaxBitmapWidth) / 2;
	    m_curShowingRect.bottom = (getHeight() + nMaxBitmapHeight) / 2;
	    m_curShowingRect.right = (getWidth() + nMaxBitmapWidth) / 2;
	    
	    return m_curShowingRect;
	}
	
	@Override
    protected void onDraw(Canvas canvas) 
    {
    	if (m_bitmap != null && m_zoomRect != null)
    	{
    		RectF curBitmapRect = getCurShowingBitmapRect();
    		canvas.drawBitmap(m_bitmap, m_zoomRect, curBitmapRect, m_paint);
    	}
    	else
    	{
    		super.onDraw(canvas);
    	}
    }
}
