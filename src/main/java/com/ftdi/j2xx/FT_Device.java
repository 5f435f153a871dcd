/*
 * Every EEPROM call ends as single-word vendor control transfers in readWord and writeWord, which
 * the controller built in the constructor calls back through this device; no other code here
 * touches the connection.
 */
package com.ftdi.j2xx;

import android.hardware.usb.UsbDeviceConnection;

//===============================================================================
//
// Classname:      FT_Device
//
// Description:    An FT4233HPQ opened over a USB connection. The EEPROM calls are
//                 handed to its FT_EE_4233HPQ_Ctrl
//
//===============================================================================
public class FT_Device {

    private final UsbDeviceConnection mConnection;
    private final FT_EE_Ctrl mEEPROM;

    public FT_Device(UsbDeviceConnection connection) {
        mConnection = connection;
        // This is always the 4233HPQ controller, whatever chip answers; it keeps this device so it
        // can reach readWord and writeWord.
        mEEPROM = new FT_EE_4233HPQ_Ctrl(this);
    }

    // Returns 0 on success, 1 for a wrong structure class or a failed write, 2 for a zero ID.
    public short eepromWrite(FT_EEPROM eeprom) {
        return mEEPROM.programEeprom(eeprom);
    }

    public FT_EEPROM eepromRead() {
        return mEEPROM.readEeprom();
    }

    public int eepromGetUserAreaSize() {
        return mEEPROM.getUserSize();
    }

    public int eepromWriteUserArea(byte[] data) {
        return mEEPROM.writeUserData(data);
    }

    public byte[] eepromReadUserArea(int length) {
        return mEEPROM.readUserData(length);
    }

    // Vendor request 0x90 reads the word at offset, low byte first. Returns -1 on failure.
    int readWord(short offset) {
        byte[] data = new byte[2];
        if (mConnection.controlTransfer(0xC0, 0x90, 0, offset, data, 2, 0) != 2)
            return -1;
        // Example: bytes {0x34, 0x12} give 0x1234; the & 0xFF stops a negative byte from
        // sign-extending, and a blank word's 0xFFFF stays distinct from the -1 failure value.
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
    }

    // Vendor request 0x91 writes the word at offset.
    boolean writeWord(short offset, int value) {
        // There is no data stage, so success is a returned length of 0, and any negative return
        // counts as failure.
        return mConnection.controlTransfer(0x40, 0x91, value & 0xFFFF, offset, null, 0, 0) == 0;
    }
}
