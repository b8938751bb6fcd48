package report;

import android.os.Environment;

import com.torbedor.iReader.app.Device;

/** The device state a failure report looks at: network and external storage. */
public final class DeviceStatus {
    private DeviceStatus() {
    }

    public static boolean isNetworkAvailable() {
        return Device.getNetType() != -1;
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
