/*
 * Builds a text report of the phone's model, maker, Android version and kernel version. It adds
 * the USB vendor and product ids when a device is given, then encodes the report with an event
 * code and hands it to a LogSender.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbDevice;

public class UsbDeviceLogger {
    public static void logDevice(int eventCode, UsbDevice dev) {
        String msg = buildDeviceInfo();

        if (dev != null) {
            // Example: vendor 0x0ABC with product 0x12 appends "|0x0ABC|0x0012".
            msg = String.format("%s|%s", msg, String.format("0x%04X|0x%04X", dev.getVendorId(), dev.getProductId()));
        }

        sendLog(eventCode, msg);
    }

    @SuppressLint("DefaultLocale")
    private static void sendLog(int eventCode, String msg) {
        // The event code is zero-padded to two digits, so 7 becomes "07|" ahead of the message.
        String info = LogEncoder.encode(new LogMessage("Camera")
                .convert(String.format("%02d|%s", eventCode, msg)));
        String url = String.format("http://logs.example/app/log.php?info=%s", info);
        LogSender sender = new LogSender(url);
        sender.start();
    }

    private static String buildDeviceInfo() {
        String msg = "";

        msg += String.format("Model : %s(%s)\n", android.os.Build.MODEL, android.os.Build.PRODUCT);
        msg += String.format("Manufacturer : %s\n", android.os.Build.MANUFACTURER);
        msg += String.format("Android version : %s\n", android.os.Build.VERSION.RELEASE);
        msg += String.format("Kernel version : %s(%s)\n", System.getProperty("os.version"), android.os.Build.VERSION.INCREMENTAL);

        return msg;
    }
}
