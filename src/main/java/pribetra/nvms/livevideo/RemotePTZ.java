/*
 * Holds one native PTZ session through an integer handler ID, where 0 means no session. openPTZ
 * closes any current session, takes a new ID from getNewHandler and opens it with the stored
 * device info, so setPribetraDeviceInfo should be called first. Move, stop, autofocus, zoom and 3D
 * positioning each pass the current ID to their native call and return its result. closePTZ sets
 * the ID back to 0.
 */
package pribetra.nvms.livevideo;

import pribetra.inview.common.PribetraDeviceInfo;

public class RemotePTZ {

    private PribetraDeviceInfo m_pribetraDeviceInfo;
    private int m_jniHandlerID = 0;

    public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
        m_pribetraDeviceInfo = p_pribetraDeviceInfo;
    }

    /**
     * Returns the native open result for the new handler ID.
     */
    public int openPTZ() {
        if (0 != m_jniHandlerID) {
            closePTZ();
        }

        m_jniHandlerID = getNewHandler();
        return openRemotePTZ(m_jniHandlerID, m_pribetraDeviceInfo);
    }

    /**
     * Calls the native close even when the ID is already 0.
     */
    public void closePTZ() {
        closeRemotePTZ(m_jniHandlerID);
        m_jniHandlerID = 0;
    }

    public int stopPTZ() {
        return stopRemotePTZ(m_jniHandlerID);
    }

    public int movePTZ(int p_speedX, int p_speedY) {
        return moveRemotePTZ(m_jniHandlerID, p_speedX, p_speedY);
    }

    public int autoFocusPTZ() {
        return autoFocusRemotePTZ(m_jniHandlerID);
    }

    /**
     * The X, Y and zoom rate values are passed to the native call unchanged.
     */
    public int ptz3DimensionalPositioning(int p_nX, int p_nY, int p_nZoomRate) {
        return threeDimensionalPositioning(m_jniHandlerID, p_nX, p_nY, p_nZoomRate);
    }

    public int zoomIn() {
        return zoomIn(m_jniHandlerID);
    }

    public int zoomOut() {
        return zoomOut(m_jniHandlerID);
    }

    private native int openRemotePTZ(int handlerID, PribetraDeviceInfo pribetraDeviceInfo);

    private native void closeRemotePTZ(int handlerID);

    private native int autoFocusRemotePTZ(int handlerID);

    // "P_" stands for parameter.
    private native int threeDimensionalPositioning(int handlerID, int P_nX, int P_nY, int P_nZoomRate);

    private native int getNewHandler();

    private native int moveRemotePTZ(int handlerID, int speedX, int speedY);

    private native int stopRemotePTZ(int handlerID);

    private native int zoomIn(int jniHandlerID);

    private native int zoomOut(int jniHandlerID);
}
