/*
 * Declares static native entry points bound through JNI: login, validate and manualSearch take a
 * device info object, while both dataChange methods map a command string to a string.
 */
package pribetra.nvms.baseuikit;

public class JNITransfer {
    public static native int login(PribetraDeviceBaseInfo sdbInfo);

    public static native boolean validate(PribetraDeviceBaseInfo sdbInfo);

    public static native String dataChange(String cmd);

    public static native String dataChangeDeviceList(String cmd);

    public static native PribetraDeviceBaseInfo manualSearch(
            PribetraDeviceBaseInfo sdbInfo);
}
