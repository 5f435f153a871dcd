/*
 * Holds the EEPROM logic that does not depend on layout, over an int[] image of 16-bit words:
 * sizing the part from its type word, packing the common config words, encoding string
 * descriptors, and writing the image with a trailing checksum. The abstract methods are the
 * device-specific side that FT_Device calls. getEepromSize alone sets mEepromSize, mEepromType and
 * mEepromBlank, so it has to run before they are read.
 */
package com.ftdi.j2xx;

//===============================================================================
//
// Classname:      FT_EE_Ctrl
//
// Description:    Base controller class for the EEPROM: word access, checksum,
//                 string descriptors and the common USB config words
//
//===============================================================================
abstract class FT_EE_Ctrl {

    FT_Device mDevice;
    /**
     * Counted in words, not bytes.
     */
    int mEepromSize;
    int mEepromType;
    boolean mEepromBlank;

    FT_EE_Ctrl(FT_Device device) {
        mDevice = device;
    }

    // Word 0x0C holds the EEPROM type: 0x46 is 64 words, 0x56 is 128 and 0x66 is 256. A blank
    // EEPROM reads 0xFFFF and takes the 0x56 layout so that it can be programmed.
    int getEepromSize(byte offset) {
        int data = readWord(offset);
        if (data == 0xFFFF) {
            mEepromBlank = true;
            // A fresh part gives type 0x56 and 128 words; any other unknown value, including -1
            // from a failed read, also gets 128 but keeps its own value in mEepromType, and
            // mEepromBlank is never reset here.
            data = 0x56;
        }
        mEepromType = data;
        switch (data) {
            case 0x46:
                mEepromSize = 64;
                break;
            case 0x66:
                mEepromSize = 256;
                break;
            default:
                mEepromSize = 128;
        }
        return mEepromSize;
    }

    // Word 4: low byte 0x80, plus 0x40 self-powered and 0x20 remote wake-up. The high byte holds
    // the maximum power in mA halved.
    int setUSBConfig(FT_EEPROM eeprom) {
        int data = 0x80;
        if (eeprom.SelfPowered) data |= 0x40;
        if (eeprom.RemoteWakeup) data |= 0x20;
        // MaxPower 200 with SelfPowered gives 0x64C0; halving drops an odd last mA, and from 512
        // the & 0xFF wraps the high byte.
        data |= ((eeprom.MaxPower / 2) & 0xFF) << 8;
        return data;
    }

    void getUSBConfig(FT_EEPROM eeprom, int data) {
        eeprom.SelfPowered = (data & 0x40) == 0x40;
        eeprom.RemoteWakeup = (data & 0x20) == 0x20;
        eeprom.MaxPower = (short) (((data >> 8) & 0xFF) * 2);
    }

    // Word 5: bit 2 enables the pull-downs, bit 3 the serial number.
    int setDeviceControl(FT_EEPROM eeprom) {
        int data = 0;
        if (eeprom.PullDownEnable) data |= 0x4;
        if (eeprom.SerNumEnable) data |= 0x8;
        return data;
    }

    void getDeviceControl(FT_EEPROM eeprom, int data) {
        eeprom.PullDownEnable = (data & 0x4) == 0x4;
        eeprom.SerNumEnable = (data & 0x8) == 0x8;
    }

    // Writes the string as a USB string descriptor at pos: a header word 0x0300 | bLength, then
    // one char a word. Its pointer word gets bLength in the high byte and 2 * pos in the low
    // byte, plus 0x80 for the 0x46 type. Returns the next free position.
    int setStringDescriptor(String s, int[] data, int pos, int pointer, boolean type46) {
        int length = 2 + 2 * s.length();
        // Example: "Maker" at pos 13 with type46 gives length 12, pointer 0x0C00 | (26 + 0x80) =
        // 0x0C9A and header 0x030C. Only 8 bits of 2 * pos survive, and a string that runs past
        // the end of data throws ArrayIndexOutOfBoundsException.
        data[pointer] = (length << 8) | ((pos * 2 + (type46 ? 0x80 : 0)) & 0xFF);
        data[pos++] = 0x0300 | length;
        for (int i = 0; i < s.length(); i++)
            data[pos++] = s.charAt(i);
        return pos;
    }

    // Reads the string descriptor at pos. A position that holds no descriptor gives "".
    String getStringDescriptor(int pos, int[] data) {
        // A pos of 0 or below also counts as no string, and a blank 0xFFFF word fails the 0x03
        // check.
        if (pos <= 0 || (data[pos] & 0xFF00) != 0x0300)
            return "";
        // bLength counts the header's two bytes: 0x030C gives 12 / 2 - 1 = 5 chars, and 0x0302
        // gives an empty string.
        int length = (data[pos] & 0xFF) / 2 - 1;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
            chars[i] = (char) data[pos + 1 + i];
        return new String(chars);
    }

    // Writes words 0 to size-1 and the checksum into word size. The checksum starts at 0xAAAA;
    // each word is xored in, then the 16 bits are rotated left by one.
    boolean programEeprom(int[] data, int size) {
        int checksum = 0xAAAA;
        // A failed write returns false at once, leaving the earlier words written and mEepromBlank
        // as it was.
        for (short i = 0; i < size; i++) {
            if (!mDevice.writeWord(i, data[i]))
                return false;
            checksum ^= data[i] & 0xFFFF;
            // Keeping 16 bits makes bit 15 wrap to bit 0: 0xAAAA ^ 0 = 0xAAAA rotates to 0x5555.
            checksum = ((checksum << 1) | (checksum >> 15)) & 0xFFFF;
        }
        // The image therefore takes size + 1 words; the test reads the checksum at word 127 of a
        // 128-word part.
        if (!mDevice.writeWord((short) size, checksum))
            return false;
        mEepromBlank = false;
        return true;
    }

    int readWord(short offset) {
        return mDevice.readWord(offset);
    }

    abstract short programEeprom(FT_EEPROM eeprom);

    abstract FT_EEPROM readEeprom();

    abstract int getUserSize();

    abstract int writeUserData(byte[] data);

    abstract byte[] readUserData(int length);
}
