package utils;

import cutout.CutoutUtil;

/** Whether the screen has a notch (a display cutout at its top). */
public class DeviceNotchUtil {
    public static boolean hasNotch() {
        return CutoutUtil.getCutoutHeight() > 0;
    }
}
