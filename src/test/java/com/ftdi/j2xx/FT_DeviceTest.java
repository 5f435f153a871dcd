/*
 * Drives FT_Device end to end on ChipConnection, a 128-word EEPROM held in memory that starts at
 * 0xFFFF, and checks both the decoded structures and the raw words. JUnit makes a new instance for
 * each test method, so chip is blank in every test. word reads a raw word with the same vendor
 * request as FT_Device.readWord, bypassing the driver. The tests fix the return codes, the
 * checksum rule, the 0x46 string layout and the user-area bounds.
 */
package com.ftdi.j2xx;

import static org.junit.Assert.*;

import chip.ChipConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FT_DeviceTest {

    final ChipConnection chip = new ChipConnection();

    int word(int index) {
        byte[] data = new byte[2];
        chip.controlTransfer(0xC0, 0x90, 0, index, data, 2, 0);
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
    }

    /**
     * Shared baseline with the serial number enabled; as descriptors, its strings take 6, 7 and 5
     * words, one header word plus one word per char.
     */
    static FT_EEPROM_4233HPQ eeprom() {
        FT_EEPROM_4233HPQ eeprom = new FT_EEPROM_4233HPQ();
        eeprom.VendorId = 0x0403;
        eeprom.ProductId = 0x6041;
        eeprom.Manufacturer = "Maker";
        eeprom.Product = "Reader";
        eeprom.SerialNumber = "SN42";
        eeprom.SerNumEnable = true;
        return eeprom;
    }

    @Test
    public void programThenReadGivesEveryField() {
        FT_EEPROM_4233HPQ eeprom = eeprom();
        eeprom.AL_LoadVCP = true;
        eeprom.BH_LoadVCP = true;
        eeprom.MaxPower = 200;
        eeprom.SelfPowered = true;
        eeprom.PullDownEnable = true;
        eeprom.AH_LoadRI_RS485 = true;
        eeprom.BH_LoadRI_RS485 = true;
        eeprom.AL_DriveCurrent = 1;
        eeprom.AL_SchmittInput = true;
        eeprom.AH_DriveCurrent = 2;
        eeprom.AH_SlowSlew = true;
        eeprom.BL_DriveCurrent = 3;
        // Written as -1, this reads back as 0 in the drive-current check below.
        eeprom.BH_DriveCurrent = -1;
        eeprom.TPRDRV = 2;
        FT_Device device = new FT_Device(chip);
        assertEquals(0, device.eepromWrite(eeprom));

        // A second FT_Device on the same chip, so the values can only come from the words the
        // first one wrote.
        FT_EEPROM_4233HPQ read = (FT_EEPROM_4233HPQ) new FT_Device(chip).eepromRead();
        assertEquals(0x0403, read.VendorId);
        assertEquals(0x6041, read.ProductId);
        assertEquals("Maker", read.Manufacturer);
        assertEquals("Reader", read.Product);
        assertEquals("SN42", read.SerialNumber);
        assertTrue(read.SerNumEnable && read.PullDownEnable && read.SelfPowered && !read.RemoteWakeup);
        assertEquals(200, read.MaxPower);
        // AH and BL were written with LoadVCP false and no LoadD2XX, yet read back with LoadD2XX
        // true.
        assertTrue(read.AL_LoadVCP && read.AH_LoadD2XX && read.BL_LoadD2XX && read.BH_LoadVCP);
        assertTrue(!read.AL_LoadRI_RS485 && read.AH_LoadRI_RS485 && !read.BL_LoadRI_RS485 && read.BH_LoadRI_RS485);
        assertArrayEquals(new byte[] {1, 2, 3, 0},
                new byte[] {read.AL_DriveCurrent, read.AH_DriveCurrent, read.BL_DriveCurrent, read.BH_DriveCurrent});
        assertTrue(read.AL_SchmittInput && !read.AL_SlowSlew && read.AH_SlowSlew && !read.AH_SchmittInput);
        assertFalse(read.BH_SlowSlew || read.BH_SchmittInput);
        assertEquals(2, read.TPRDRV);
        // the same device reads what it wrote once the blank EEPROM is programmed
        assertEquals("Reader", device.eepromRead().Product);
    }

    @Test
    public void blankEepromReadsAsTheDefaultStructure() {
        // Nothing was written, so every word is 0xFFFF; the read still returns a 4233HPQ structure
        // holding defaults, not null.
        FT_EEPROM_4233HPQ read = (FT_EEPROM_4233HPQ) new FT_Device(chip).eepromRead();
        assertEquals(0, read.VendorId);
        assertEquals("", read.Manufacturer);
        assertFalse(read.AL_LoadVCP);
    }

    @Test
    public void errorCodesWriteNothing() {
        // A plain FT_EEPROM also has ProductId 0 yet gives 1, so the class is checked before the
        // zero ID that gives 2.
        assertEquals(1, new FT_Device(chip).eepromWrite(new FT_EEPROM()));
        FT_EEPROM_4233HPQ eeprom = eeprom();
        eeprom.ProductId = 0;
        assertEquals(2, new FT_Device(chip).eepromWrite(eeprom));
        // Neither rejected call may have written anything: all 128 words stay at their starting
        // 0xFFFF.
        for (int i = 0; i < 128; i++)
            assertEquals(0xFFFF, word(i));

        // Reads still work, but every 0x91 write returns -1, so writeWord fails and the write
        // reports 1, not 0.
        ChipConnection readOnly = new ChipConnection() {
            @Override
            public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
                return request == 0x91 ? -1 : super.controlTransfer(requestType, request, value, index, buffer, length, timeout);
            }
        };
        assertEquals(1, new FT_Device(readOnly).eepromWrite(eeprom()));

        // strings that run past the last word fail rather than report success
        eeprom = eeprom();
        // Sixty chars need a 61-word descriptor, which cannot fit in the 128-word image after the
        // first string; the expected result is 1, not an exception.
        eeprom.Product = new String(new char[60]).replace('\0', 'p');
        assertEquals(1, new FT_Device(chip).eepromWrite(eeprom));
    }

    @Test
    public void lastWordHoldsTheChecksum() {
        new FT_Device(chip).eepromWrite(eeprom());
        int checksum = 0xAAAA;
        // Applies the controller's rule to words 0 to 126 as read from the chip, so word 127 must
        // hold the checksum of everything before it.
        for (int i = 0; i < 127; i++) {
            checksum ^= word(i);
            checksum = ((checksum << 1) | (checksum >> 15)) & 0xFFFF;
        }
        assertEquals(checksum, word(127));
    }

    @Test
    public void type46LayoutStartsStringsAtWord13WithOffsetBytesPlus0x80() {
        // Word 12 is the type word; writing 0x46 there first makes getEepromSize choose 64 words
        // and the type46 pointer form.
        chip.controlTransfer(0x40, 0x91, 0x46, 12, null, 0, 0);
        assertEquals(0, new FT_Device(chip).eepromWrite(eeprom()));
        // Manufacturer pointer: bLength 12 in the high byte, and 26 + 0x80 in the low byte because
        // the string sits at word 13.
        assertEquals(0x0C00 | 0x80 + 26, word(7));
        // Serial header at 13 + 6 + 7 = 26: 0x0300 | 10 for four chars.
        assertEquals(0x030A, word(13 + 6 + 7));
        // Nothing is written beyond the 64-word part, even though chip holds 128 words.
        assertEquals(0xFFFF, word(64));
        FT_EEPROM read = new FT_Device(chip).eepromRead();
        assertEquals("Maker", read.Manufacturer);
        assertEquals("Reader", read.Product);
        assertEquals("SN42", read.SerialNumber);
    }

    @Test
    public void userAreaFollowsTheStringsAndRoundTrips() {
        FT_Device device = new FT_Device(chip);
        device.eepromWrite(eeprom());
        // strings at 77: 6 + 7 words, then the serial number's 5; the checksum and two words spare
        int size = (128 - 3 - 90 - 5) * 2;
        assertEquals(size, device.eepromGetUserAreaSize());

        byte[] data = {0x12, 0x34, 0x56};
        // Returns the number of bytes written, 3 here.
        assertEquals(3, device.eepromWriteUserArea(data));
        assertArrayEquals(data, new FT_Device(chip).eepromReadUserArea(3));

        // One byte over the area writes nothing and returns 0; reads of length 0, or longer than
        // the area, give null rather than an array.
        assertEquals(0, device.eepromWriteUserArea(new byte[size + 1]));
        assertNull(device.eepromReadUserArea(0));
        assertNull(device.eepromReadUserArea(size + 1));

        // without a serial number the area follows the product string and leaves the IDs alone
        FT_EEPROM_4233HPQ eeprom = eeprom();
        eeprom.SerNumEnable = false;
        device.eepromWrite(eeprom);
        // Without the serial, the strings end at 77 + 6 + 7 = 90, leaving 128 - 3 - 90 = 35 words,
        // 70 bytes.
        assertEquals((128 - 3 - 83 - 7) * 2, device.eepromGetUserAreaSize());
        assertEquals(3, device.eepromWriteUserArea(data));
        // Word 1 holds VendorId, and it must survive the user-area write.
        assertEquals(0x0403, word(1));
        assertArrayEquals(data, device.eepromReadUserArea(3));

        // the 0x46 offset bytes carry 0x80, which is not part of the position
        chip.controlTransfer(0x40, 0x91, 0x46, 12, null, 0, 0);
        device = new FT_Device(chip);
        device.eepromWrite(eeprom());
        // 13 + 6 + 7 = 26 plus the serial's 5 leaves 64 - 3 - 31 = 30 words, 60 bytes, the same as
        // in the 128-word case.
        assertEquals((64 - 3 - 26 - 5) * 2, device.eepromGetUserAreaSize());
        assertEquals(3, device.eepromWriteUserArea(data));
        assertArrayEquals(data, device.eepromReadUserArea(3));
    }
}
