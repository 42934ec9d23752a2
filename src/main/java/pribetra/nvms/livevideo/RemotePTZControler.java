/*
 * Turns one-finger gestures on the live video surface into PTZ commands on a RealtimePlayer. In
 * move mode, OneFingerMoveSpeedGesture posts to m_ptzHandler: message 2 moves the camera at the
 * gesture speed, scaled from 0..2000 to 0..64, and message 3 stops it. In 3D positioning mode,
 * OneFingerRectGesture posts to m_3DPosHandler: message 2 redraws the drag rectangle, and message
 * 3 clears it and sends a positioning command built from the rectangle. Switching mode changes
 * which gesture owns a handler. Positioning also reads the size of the rectangle-drawing image
 * view, so registerImageView must run before it.
 */
package pribetra.nvms.livevideo;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.gesture.OneFingerMoveSpeedGesture;
import pribetra.inview.gesture.OneFingerRectGesture;
import pribetra.inview.video.ImageViewDrawer;
import pribetra.inview.video.LiveVideoImageView;
import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.RealtimePlayer;

public class RemotePTZControler {

    public static final int MODE_PTZ_MOVE = 1;
    public static final int MODE_3D_POSITIONING = 2;
    private final int PRIBETRA_PTZ_SPEED_VALUE_MAX = 64;
    private final int PRIBETRA_PTZ_SPEED_VALUE_MIN = 0;
    private final int TOUCH_MOVE_SPEED_VALUE_MAX = 2000;
    private final int TOUCH_MOVE_SPEED_VALUE_MIN = 0;
    private RealtimePlayer m_RealtimePlayer = null;
    private LiveVideoSurface m_LiveVideoSurface = null;
    private LiveVideoImageView m_drawRectImageView = null;
    private LiveVideoImageView m_videoImageView = null;
    private int m_mode = MODE_PTZ_MOVE;
    private ImageViewDrawer m_imageViewDrawer = null;
    private OneFingerRectGesture m_fingerRectGesture = new OneFingerRectGesture();
    private OneFingerMoveSpeedGesture m_fingerMoveSpeedGesture = new OneFingerMoveSpeedGesture();
    private Handler m_ptzHandler;
    private Handler m_3DPosHandler;
    private PribetraDeviceInfo m_pribetraDeviceInfo;

    /**
     * initHandler runs before setMode so the handlers exist when useGestureType registers them.
     * The surface is still null here and is attached later by registerSurfaceView.
     */
    public RemotePTZControler(RealtimePlayer p_RealtimePlayer) {
        super();
        initHandler();
        setMode(MODE_PTZ_MOVE);
        m_RealtimePlayer = p_RealtimePlayer;
    }

    /**
     * Only the gesture for the current mode sees the event.
     */
    public boolean handleEvent(MotionEvent event) {
        if (m_mode == MODE_3D_POSITIONING) {
            return m_fingerRectGesture.handleEvent(event);
        }
        return m_fingerMoveSpeedGesture.handleEvent(event);
    }

    private void initHandler() {
        m_ptzHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // Speeds are read from the gesture at the moment the message is handled
                        // and scaled in movePTZ.
                        int nRet = movePTZ(m_fingerMoveSpeedGesture.getSpeedX(), m_fingerMoveSpeedGesture.getSpeedY());

                        float fx = m_fingerMoveSpeedGesture.getSpeedX();
                        float fy = m_fingerMoveSpeedGesture.getSpeedY();

                        System.out.println("Speed X:" + fx);
                        System.out.println("Speed Y:" + fy);

                        Log.i("1111", String.valueOf(nRet));
                        break;
                    case 3:
                        stopPTZ();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        m_3DPosHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        drawRectFor3DPositioning();
                        break;
                    case 3:
                        // The drawer is created lazily because the surface may be registered after
                        // construction.
                        if (null == m_imageViewDrawer) {
                            initImageViewDrawer();
                        }
                        m_imageViewDrawer.clean();

                        RectF rectF = m_fingerRectGesture.getCurRect();

                        // A zero-size rectangle only clears the drawing and sends no positioning
                        // command.
                        if (rectF.width() != 0 || rectF.height() != 0) {
                            do3DPositioning(rectF);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    public void clean() {
        if(m_imageViewDrawer != null)
            m_imageViewDrawer.clean();
    }

    private void initImageViewDrawer() {
        m_imageViewDrawer = new ImageViewDrawer();
        m_imageViewDrawer.registerSurfaceView(m_LiveVideoSurface);
    }

    public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
        m_pribetraDeviceInfo = p_pribetraDeviceInfo;
    }

    /**
     * Re-applies the current mode so gesture registration is refreshed.
     */
    public void registerImageView(LiveVideoImageView p_videoImageView, LiveVideoImageView p_drawRectImageView) {
        m_videoImageView = p_videoImageView;
        m_drawRectImageView = p_drawRectImageView;
        useGestureType(getMode());
    }

    /**
     * Re-registers the active gesture so it tracks the new surface.
     */
    public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
        this.m_LiveVideoSurface = p_LiveVideoSurface;
        useGestureType(getMode());
    }

    /**
     * Checks only the device info and the surface; the image views are not checked.
     */
    public boolean isEnoughParamToOpen() {
        if ((m_pribetraDeviceInfo != null) && (m_LiveVideoSurface != null)) {
            return true;
        }
        return false;
    }

    public void setMode(int p_mode) {
        this.m_mode = p_mode;
        useGestureType(getMode());
    }

    public int getMode() {
        return m_mode;
    }

    public void useGestureType() {
        useGestureType(getMode());
    }

    /**
     * The inactive gesture gets a null handler, so only one gesture's messages are acted on. An
     * unknown mode leaves the registrations as they are.
     */
    private void useGestureType(int p_type) {
        switch (p_type) {
            case MODE_PTZ_MOVE:
                m_fingerRectGesture.registerHandler(null);
                m_fingerMoveSpeedGesture.registerHandler(m_ptzHandler);
                m_fingerMoveSpeedGesture.registerSurfaceView(m_LiveVideoSurface);
                break;
            case MODE_3D_POSITIONING:
                m_fingerRectGesture.registerHandler(m_3DPosHandler);
                m_fingerMoveSpeedGesture.registerHandler(null);
                m_fingerRectGesture.registerSurfaceView(m_LiveVideoSurface);
                break;
            default:
                break;
        }
    }

    /**
     * Red marks a recessive rectangle and green any other. The same flag turns the zoom rate
     * negative in do3DPositioning.
     */
    private void drawRectFor3DPositioning() {
        RectF rectF = m_fingerRectGesture.getCurRect();

        if (null == m_imageViewDrawer) {
            initImageViewDrawer();
        }

        m_imageViewDrawer.clean();
        if (m_fingerRectGesture.isRecessive()) {
            m_imageViewDrawer.setPaintColor(Color.RED);
        }
        else {
            m_imageViewDrawer.setPaintColor(Color.GREEN);
        }

        m_imageViewDrawer.drawRect(rectF);
    }

    public int openPTZ() {
        if (!isEnoughParamToOpen()) {
            return -1;
        }
        return m_RealtimePlayer.openPTZ();
    }

    /**
     * Closing also returns the controller to move mode.
     */
    public void closePTZ() {
        m_RealtimePlayer.closePTZ();
        setMode(MODE_PTZ_MOVE);
    }

    public int stopPTZ() {
        return m_RealtimePlayer.stopPTZ();
    }

    /**
     * Example: touch speeds 1000 and -500 become PTZ speeds 32 and -16.
     */
    public int movePTZ(float p_speedX, float p_speedY) {
        int speedX = changeTouchSpeedToPribetraPTZSpeed(p_speedX);
        int speedY = changeTouchSpeedToPribetraPTZSpeed(p_speedY);
        return m_RealtimePlayer.movePTZ(speedX, speedY);
    }

    public int autoFocusPTZ() {
        return m_RealtimePlayer.autoFocusPTZ();
    }

    public int zoomIn() {
        return m_RealtimePlayer.zoomIn();
    }

    public int zoomOut() {
        return m_RealtimePlayer.zoomOut();
    }

    /**
     * Example: view 800x600 with centre (400,300) and a 200x100 rectangle centred at (600,150). X
     * is (600-400)/400*100 = 50 and Y is (150-300)/300*100 = -50. getZoomRate gives 16, so the
     * zoom rate is 15, or -15 when the rectangle is recessive.
     */
    private int do3DPositioning(RectF p_userRect) {
        float rectCenterX = p_userRect.centerX();
        float rectCenterY = p_userRect.centerY();

        RectF rectF = new RectF(0, 0, m_drawRectImageView.getWidth(), m_drawRectImageView.getHeight());
        final float imageviewCenterX = rectF.centerX();
        final float imageviewCenterY = rectF.centerY();

        int nX = getLengthPercent(rectCenterX, imageviewCenterX);
        int nY = getLengthPercent(rectCenterY, imageviewCenterY);

        int nZoomRate = getZoomRate(p_userRect, rectF) - 1;
        if (m_fingerRectGesture.isRecessive()) {
            nZoomRate = -nZoomRate;
        }

        return m_RealtimePlayer.threeDimensionalPositioning(nX, nY, nZoomRate);
    }

    /**
     * Gives the offset as a percentage of the half-length, because the second argument is the view
     * centre; the result is truncated toward zero.
     */
    private int getLengthPercent(final float p_srcLength1, final float p_srcLength2) {
        float temp = ((p_srcLength1 - p_srcLength2) / p_srcLength2) * 100;
        return (int) temp;
    }

    /**
     * Widens the rectangle's longer side into an area with the view's aspect ratio, then returns
     * how many times that area fits into the view, truncated. Example: 200x100 in 800x600 gives
     * 200*200*600/800 = 30000, and 480000/30000 = 16. A full-view rectangle gives 1, so the zoom
     * rate is 0.
     */
    private int getZoomRate(final RectF p_rect1, final RectF p_rect2) {
        float rect1Acreage = 0.0f;
        float rect1Width = Math.abs(p_rect1.width());
        float rect1Height = Math.abs(p_rect1.height());

        float rect2Width = Math.abs(p_rect2.width());
        float rect2Height = Math.abs(p_rect2.height());

        if (rect1Width >= rect1Height) {
            rect1Acreage = (((rect1Width * rect1Width) * rect2Height) / rect2Width);
        }
        else {
            rect1Acreage = (((rect1Height * rect1Height) * rect2Width) / rect2Height);
        }

        float rect2Acreage = p_rect2.width() * p_rect2.height();
        return (int) (rect2Acreage / rect1Acreage);
    }

    /**
     * The speed is truncated before scaling, so 31.9 becomes 31*64/2000 = 0. The mapping is linear
     * with no clamping, so 2000 gives 64.
     */
    private int changeTouchSpeedToPribetraPTZSpeed(float p_touchSpeed) {
        return (((int) p_touchSpeed) * PRIBETRA_PTZ_SPEED_VALUE_MAX) / TOUCH_MOVE_SPEED_VALUE_MAX;
    }
}
