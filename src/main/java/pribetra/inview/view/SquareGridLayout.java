package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of play windows: the children are laid out row by row in an n x n grid of equal
 * cells, n being the square root of the window count of the page (1, 4, 9 or 16 gives 1, 2, 3
 * or 4 columns). Children past n x n are not shown.
 */
public class SquareGridLayout extends ViewGroup
{
    private int mColumns = 1;

    public SquareGridLayout(Context context, AttributeSet attrs)
    {
        // Built from XML, the grid keeps one column.
        super(context, attrs);
    }

    /**
     * @param context
     * @param pScreenMode 每页窗口数 (1, 4, 9, 16)
     */
    public SquareGridLayout(Context context, int pScreenMode)
    {
        super(context);
        // Rounds the square root. 9 gives 3, a non-square count like 6 gives round(2.45) = 2, and
        // 0 gives 1.
        mColumns = Math.max(1, (int) Math.round(Math.sqrt(pScreenMode)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int nWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int nHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(nWidth, nHeight);

        // Integer division: a 1001 px width with 2 columns gives 500 px cells and leaves 1 px
        // unused at the right.
        int nCellWidth = nWidth / mColumns;
        int nCellHeight = nHeight / mColumns;
        int nCount = getChildCount();
        for (int i = 0; i < nCount; i++)
        {
            View objChild = getChildAt(i);
            objChild.measure(MeasureSpec.makeMeasureSpec(nCellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(nCellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int nCellWidth = (r - l) / mColumns;
        int nCellHeight = (b - t) / mColumns;
        int nCount = getChildCount();
        for (int i = 0; i < nCount; i++)
        {
            View objChild = getChildAt(i);
            if (i >= mColumns * mColumns)
            {
                // A child past the n x n cells gets an empty frame, so it is not drawn.
                objChild.layout(0, 0, 0, 0);
                continue;
            }
            // Fills row by row. Index 5 in 3 columns goes to column 2, row 1.
            int nLeft = (i % mColumns) * nCellWidth;
            int nTop = (i / mColumns) * nCellHeight;
            objChild.layout(nLeft, nTop, nLeft + nCellWidth, nTop + nCellHeight);
        }
    }
}
