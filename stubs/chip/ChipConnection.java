package chip;

import android.hardware.usb.UsbDeviceConnection;

/**
 * Stand-in for the FT4233HPQ chip on the USB bus, which can't be had here. It answers the
 * EEPROM's vendor requests on an in-memory EEPROM of 128 words that starts blank: 0x90 reads the
 * word at index (low byte first), 0x91 writes value at index. Any other request fails.
 */
public class ChipConnection extends UsbDeviceConnection {

    private final int mEeprom[] = new int[128];

    public ChipConnection() {
        super(null);
        java.util.Arrays.fill(mEeprom, 0xFFFF);
    }

    /**
     * Ignores timeout, while Android's controlTransfer waits that many milliseconds, 0 meaning no
     * limit; this one answers at once.
     */
    @Override
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        if (index < 0 || index >= mEeprom.length)
            return -1;
        if (requestType == 0xC0 && request == 0x90 && length == 2) {
            buffer[0] = (byte) (mEeprom[index] & 0xFF);
            buffer[1] = (byte) (mEeprom[index] >> 8);
            return 2;
        }
        if (requestType == 0x40 && request == 0x91 && length == 0) {
            mEeprom[index] = value & 0xFFFF;
            return 0;
        }
        return -1;
    }
}
