package pribetra.inview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.List;

/**
 * Pages of play windows side by side, one page (a child) the size of this layout. It gets the
 * touches of the play windows through responseTouchEvent: a horizontal slide drags the pages, and
 * on release it snaps to the previous or next page (fast fling) or to the nearest one. After a
 * slide the slide handler gets MSG_SLIDE_WINDOW with the page left in arg1 and the page shown in
 * arg2. The page dots and the "page/pages" counters of the normal and the full-screen layouts
 * follow the current page.
 */
public class ScrollLayout extends ViewGroup
{
    /**
     * Same value as LivePreviewFragment.MSG_SLIDE_WINDOW.
     */
    private static final int MSG_SLIDE_WINDOW = 102;
    /**
     * Pixels per second, because the velocity is computed with units of 1000 (ms).
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker = null;
    private int mTouchSlop;
    private int mCurScreen = 0;
    private float mDownMotionX;
    private float mLastMotionX;
    private boolean mIsSliding = false;

    private Handler mSlideHandler = null;
    private List<ImageView> mTipsList = null;
    private List<ImageView> mFullTipsList = null;
    private TextView mTipNumber = null;
    private TextView mFullTipNumber = null;

    public ScrollLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Fills the size given, and every page is measured to exactly that size.
        int nWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int nHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(nWidth, nHeight);

        int nCount = getChildCount();
        for (int i = 0; i < nCount; i++)
        {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(nHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int nWidth = r - l;
        int nHeight = b - t;
        int nCount = getChildCount();
        for (int i = 0; i < nCount; i++)
        {
            View objChild = getChildAt(i);
            // Page i starts at i * width. With a width of 1080, page 2 spans 2160 to 3240.
            objChild.layout(i * nWidth, 0, (i + 1) * nWidth, nHeight);
        }
        // A page chosen before the size was known is shown now; after the pages were rebuilt
        // with fewer pages, the last one is shown.
        mCurScreen = Math.max(0, Math.min(mCurScreen, nCount - 1));
        // Skipped while a snap runs or a finger drags, so a layout pass does not make the pages
        // jump.
        if (mScroller.isFinished() && !mIsSliding)
        {
            scrollTo(mCurScreen * nWidth, 0);
        }
    }

    @Override
    public void computeScroll()
    {
        // Called during drawing. postInvalidate keeps the frames coming until the scroller
        // finishes.
        if (mScroller.computeScrollOffset())
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void setSlideHandle(Handler pHandler)
    {
        mSlideHandler = pHandler;
    }

    public void setTipsList(List<ImageView> pTipsList)
    {
        mTipsList = pTipsList;
    }

    public void setFullTipsList(List<ImageView> pTipsList)
    {
        mFullTipsList = pTipsList;
    }

    public void setTipNumber(TextView pTipNumber)
    {
        mTipNumber = pTipNumber;
    }

    public void setFullTipNumber(TextView pTipNumber)
    {
        mFullTipNumber = pTipNumber;
    }

    /**
     * Shows a page.
     * @param pWhichScreen page index, kept within the pages there are
     * @param pIsSmooth true scrolls there, false jumps there at once
     */
    public void snapToScreen(int pWhichScreen, boolean pIsSmooth)
    {
        // With no pages this gives 0, so mCurScreen never goes negative.
        int nMaxScreen = Math.max(0, getChildCount() - 1);
        mCurScreen = Math.max(0, Math.min(pWhichScreen, nMaxScreen));
        int nDestX = mCurScreen * getWidth();
        // Stops a running snap, so the new one starts from where the pages are now.
        if (!mScroller.isFinished())
        {
            mScroller.abortAnimation();
        }
        if (pIsSmooth)
        {
            mScroller.startScroll(getScrollX(), 0, nDestX - getScrollX(), 0);
            invalidate();
        }
        else
        {
            scrollTo(nDestX, 0);
        }
        updateTips();
    }

    /**
     * Slides the pages with a touch of a play window (screen coordinates are used, as the window
     * moves with its page).
     */
    public void responseTouchEvent(MotionEvent event)
    {
        int nCount = getChildCount();
        int nWidth = getWidth();
        // Without pages or a width there is nothing to slide. A zero width would also divide by
        // zero when snapping to the nearest page.
        if (nCount == 0 || nWidth == 0)
        {
            return;
        }
        // Created at the first event of a gesture and recycled at its end.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // The window under the finger moves with the pages, so the speed is taken on the screen.
        MotionEvent objScreenEvent = MotionEvent.obtain(event);
        objScreenEvent.setLocation(event.getRawX(), event.getRawY());
        mVelocityTracker.addMovement(objScreenEvent);
        // Only the positions of the copy are needed, so it is recycled at once.
        objScreenEvent.recycle();

        float fX = event.getRawX();
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished())
            {
                mScroller.abortAnimation();
            }
            mDownMotionX = fX;
            mLastMotionX = fX;
            mIsSliding = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // A move shorter than the touch slop stays a tap for the play window. Once sliding
            // starts, it lasts until the finger is lifted.
            if (!mIsSliding && Math.abs(fX - mDownMotionX) > mTouchSlop)
            {
                mIsSliding = true;
            }
            if (mIsSliding)
            {
                // A finger moving right scrolls toward earlier pages. The offset is kept between
                // the first and last page.
                int nScrollX = getScrollX() + (int) (mLastMotionX - fX);
                nScrollX = Math.max(0, Math.min(nScrollX, (nCount - 1) * nWidth));
                scrollTo(nScrollX, 0);
            }
            mLastMotionX = fX;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsSliding)
            {
                mVelocityTracker.computeCurrentVelocity(1000);
                float fVelocityX = mVelocityTracker.getXVelocity();
                int nLastScreen = mCurScreen;
                int nNextScreen;
                // A positive velocity means the finger moved right, toward the previous page. A
                // fling past the first or last page falls through to the nearest page.
                if (fVelocityX > SNAP_VELOCITY && mCurScreen > 0)
                {
                    nNextScreen = mCurScreen - 1;
                }
                else if (fVelocityX < -SNAP_VELOCITY && mCurScreen < nCount - 1)
                {
                    nNextScreen = mCurScreen + 1;
                }
                else
                {
                    // Picks the nearest page. With width 1000, scrollX 1400 gives page 1 and 1600
                    // gives page 2.
                    nNextScreen = (getScrollX() + nWidth / 2) / nWidth;
                }
                // Cleared before snapping, so later layout passes may place the current page
                // again.
                mIsSliding = false;
                snapToScreen(nNextScreen, true);
                if (mSlideHandler != null)
                {
                    // arg2 is the page after the snap. It equals arg1 when the slide went back to
                    // where it started.
                    Message objMessage = mSlideHandler.obtainMessage(MSG_SLIDE_WINDOW, nLastScreen, mCurScreen);
                    mSlideHandler.sendMessage(objMessage);
                }
            }
            // Runs after taps as well as slides, so each gesture starts with a fresh tracker.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            break;
        default:
            break;
        }
    }

    /**
     * Marks the current page's dot and writes "page/pages" in both layouts.
     */
    private void updateTips()
    {
        updateTips(mTipsList, mTipNumber);
        updateTips(mFullTipsList, mFullTipNumber);
    }

    private void updateTips(List<ImageView> pTipsList, TextView pTipNumber)
    {
        if (pTipsList != null)
        {
            for (int i = 0; i < pTipsList.size(); i++)
            {
                // Dots are matched to pages by index. Dots past the last page stay unfocused.
                if (i == mCurScreen)
                {
                    pTipsList.get(i).setBackgroundResource(R.drawable.livepreview_focused);
                }
                else
                {
                    pTipsList.get(i).setBackgroundResource(R.drawable.livepreview_unfocused);
                }
            }
        }
        if (pTipNumber != null && getChildCount() > 0)
        {
            // For example, the second of three pages shows "2/3".
            pTipNumber.setText((mCurScreen + 1) + "/" + getChildCount());
        }
    }
}
