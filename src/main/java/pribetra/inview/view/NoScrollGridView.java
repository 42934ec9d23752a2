package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that does not scroll by itself: it takes the full height of all its rows, so it can sit
 * inside a list or a scroll view. isOnMeasure is true while the grid is only measuring, so an
 * adapter can skip loading images for those passes.
 */
public class NoScrollGridView extends GridView
{
    public boolean isOnMeasure = false;

    public NoScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        isOnMeasure = true;
        // AT_MOST with a size near the limit lets the grid measure all its rows. The shift keeps
        // the value inside the size bits of a MeasureSpec, whose top two bits hold the mode.
        int nExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, nExpandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Measuring is over once layout runs, so an adapter may load images again.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
