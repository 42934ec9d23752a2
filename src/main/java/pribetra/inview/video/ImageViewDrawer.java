/*
 * Draws stroked rectangles, green by default, onto an overlay bitmap and shows that bitmap in the
 * registered ImageView. The bitmap is either a mutable copy given through registerBitmap or one
 * created on the first drawRect to match the view's size. clean erases it to transparent.
 */
package pribetra.inview.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ImageView;

public class ImageViewDrawer
{
	private ImageView m_imageView;
	
	private SurfaceView m_SurfaceView;
	
	private Bitmap m_bitmap;
	
	private Paint m_paint = new Paint();
	
	private Canvas m_canvas = new Canvas();
	
	public ImageViewDrawer()
	{
		m_paint.setColor(Color.GREEN);
		m_paint.setStyle(Paint.Style.STROKE); 
		m_canvas.drawColor(Color.TRANSPARENT);
	}
	
	public void registerImageView(ImageView p_imageView)
	{
		m_imageView = p_imageView;
	}
	
	public void registerSurfaceView(SurfaceView p_SurfaceView)
	{
		this.m_SurfaceView = p_SurfaceView;
	}
	
	public void registerBitmap(Bitmap p_bitmap)
	{
		// Canvas can only draw into a mutable bitmap, so the argument is copied as mutable
		// ARGB_8888; later drawing changes the copy, not the caller's bitmap.
		m_bitmap = p_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		m_canvas.setBitmap(m_bitmap);
	}
	
	public void setPaintColor(int p_color)
	{
		m_paint.setColor(p_color);
	}
	
	public void drawRect(RectF p_rectF)
	{
        if (m_bitmap == null)
        {
            initBitmap();
        }
        
        this.m_canvas.drawRect(p_rectF, m_paint);
        if (m_imageView != null)
        {
            // The view is given the same bitmap object each time, so rectangles accumulate until
            // clean is called.
            m_imageView.setImageBitmap(m_bitmap);
        }
	}
	
	public void clean()
	{
		if (m_bitmap != null)
		{
			// Only the pixels are cleared; the view is not reset here and shows the empty bitmap
			// once it next redraws.
			m_bitmap.eraseColor(Color.TRANSPARENT);
		}
	}
	private boolean initBitmap()
	{
		boolean bRet = false;
		if (m_imageView != null)
		{
			int getWidth = m_imageView.getWidth();
			int getHeight = m_imageView.getHeight();
			//getWidth,getHeight数值可能为0
			if (getWidth > 0 && getHeight > 0)
			{
		        m_bitmap = Bitmap.createBitmap(getWidth, getHeight
		                                , Bitmap.Config.ARGB_8888);
		        
		        m_canvas.setBitmap(m_bitmap);
		        bRet = true;
			}
			else
			{
				Log.e("ImageViewDrawer", "initBitmap error: getWidth=" + getWidth + 
						" getHeight=" + getHeight);
			}
		}
		return bRet;
	}
}
