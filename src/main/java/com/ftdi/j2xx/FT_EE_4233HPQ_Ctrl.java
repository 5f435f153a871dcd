/*
 * Converts between an FT_EEPROM_4233HPQ settings object and an image of 16-bit EEPROM words held
 * in an int array, and manages a user data area placed after the string descriptors. programEeprom
 * packs the settings into the array and passes it to the inherited array writer, while readEeprom
 * reads every word back with readWord and unpacks the same bit positions. getUserSize finds the
 * free area from the offset and length stored in word 9 or word 8. writeUserData and readUserData
 * both locate that area through it, so they agree on where user bytes sit. Every method depends on
 * the inherited mEepromSize and mEepromType fields, which this class never assigns.
 */
package com.ftdi.j2xx;

//===============================================================================
//
// Classname:      FT_EE_4233HPQ_Ctrl
//
// Description:    Controller class for FT4233HPQ EEPROM
//
//===============================================================================
class FT_EE_4233HPQ_Ctrl extends FT_EE_Ctrl {

    /**
     * The base constructor runs first, then getEepromSize is called with 0xC; the size and type
     * fields read by the other methods are not set anywhere in this class.
     */
    FT_EE_4233HPQ_Ctrl(FT_Device device) {
        super(device);
        getEepromSize((byte) 0xC);
    }

    /**
     * Packs the settings into the word array. Each port is keyed in a different order per word:
     * word 0 holds the LoadVCP bits for AL, BL, AH and BH at bits 3, 7, 11 and 15; word 5 holds
     * the RI/RS485 bits for AL, AH, BL and BH at bits 12 to 15; word 6 holds one nibble per port
     * for AL, AH, BL and BH.
     */
    @Override
    short programEeprom(FT_EEPROM eeprom) {
        //Data types all convert to unsigned 16 bit into the bytes array
        int bytes[] = new int[mEepromSize];
        //Check to make sure it is the right type of structure
        if (eeprom.getClass() != FT_EEPROM_4233HPQ.class)
            return 1; //Invalid class
        // The exact-class test above also rejects subclasses, so this cast cannot throw.
        FT_EEPROM_4233HPQ devSpecEeprom = (FT_EEPROM_4233HPQ) eeprom;

        try {
            bytes[0] = 0;
            if(devSpecEeprom.AL_LoadVCP) bytes[0] |= 0x8;
            if(devSpecEeprom.BL_LoadVCP) bytes[0] |= 0x80;
            if(devSpecEeprom.AH_LoadVCP) bytes[0] |= 0x800;
            if(devSpecEeprom.BH_LoadVCP) bytes[0] |= 0x8000;
            bytes[1] = devSpecEeprom.VendorId;
            bytes[2] = devSpecEeprom.ProductId;
            bytes[3] = 0x800;
            bytes[4] = setUSBConfig(eeprom);
            bytes[5] = setDeviceControl(eeprom);
            // These flags are ORed onto whatever setDeviceControl put in word 5, so they must come
            // after that call.
            if(devSpecEeprom.AL_LoadRI_RS485) bytes[5] = (short) (bytes[5] | 0x1000);
            if(devSpecEeprom.AH_LoadRI_RS485) bytes[5] = (short) (bytes[5] | 0x2000);
            if(devSpecEeprom.BL_LoadRI_RS485) bytes[5] = (short) (bytes[5] | 0x4000);
            if(devSpecEeprom.BH_LoadRI_RS485) bytes[5] = (short) (bytes[5] | 0x8000);
            bytes[6] = 0;
            // Each nibble of word 6 has the drive current in its low two bits, then slow slew,
            // then Schmitt input, and a drive current of -1 leaves its bits clear. Only 0 to 3
            // fit, because readEeprom reads back two bits. For example, AL_DriveCurrent 2 and
            // AH_SlowSlew give 0x2 | 0x40 = 0x42.
            if(devSpecEeprom.AL_DriveCurrent != -1) bytes[6] |= devSpecEeprom.AL_DriveCurrent;
            if(devSpecEeprom.AL_SlowSlew) bytes[6] |= 0x4;
            if(devSpecEeprom.AL_SchmittInput) bytes[6] |= 0x8;
            if(devSpecEeprom.AH_DriveCurrent != -1) bytes[6] |= devSpecEeprom.AH_DriveCurrent << 4;
            if(devSpecEeprom.AH_SlowSlew) bytes[6] |= 0x40;
            if(devSpecEeprom.AH_SchmittInput) bytes[6] |= 0x80;
            if(devSpecEeprom.BL_DriveCurrent != -1) bytes[6] |= devSpecEeprom.BL_DriveCurrent << 8;
            if(devSpecEeprom.BL_SlowSlew) bytes[6] |= 0x400;
            if(devSpecEeprom.BL_SchmittInput) bytes[6] |= 0x800;
            if(devSpecEeprom.BH_DriveCurrent != -1) bytes[6] |= devSpecEeprom.BH_DriveCurrent << 12;
            if(devSpecEeprom.BH_SlowSlew) bytes[6] |= 0x4000;
            if(devSpecEeprom.BH_SchmittInput) bytes[6] |= 0x8000;

            // Strings start at word 13 for type 0x46 and at word 77 otherwise. readEeprom reverses
            // the 0x46 form by subtracting 128 from the stored offset byte.
            int pos;
            boolean type46;
            if (mEepromType == 0x46) {
                pos = 13;
                type46 = true;
            }
            else{
                pos = 77;
                type46 = false;
            }
            // Each call returns the next free word, which chains Manufacturer, Product and then
            // SerialNumber. The descriptor details go into words 7, 8 and 9, which are the words
            // readEeprom reads back.
            pos = setStringDescriptor(devSpecEeprom.Manufacturer, bytes, pos, 7, type46);
            pos = setStringDescriptor(devSpecEeprom.Product, bytes, pos, 8, type46);

            if (devSpecEeprom.SerNumEnable)
                setStringDescriptor(devSpecEeprom.SerialNumber, bytes, pos, 9, type46);

            // TPRDRV 0 to 3 is stored shifted left by three into bits 3 and 4 of word 11, so 2
            // becomes 0x10, and any other value stores 0.
            switch (devSpecEeprom.TPRDRV) {
                case 0:
                    bytes[11] = 0;
                    break;
                case 1:
                    bytes[11] = 0x8;
                    break;
                case 2:
                    bytes[11] = 0x10;
                    break;
                case 3:
                    bytes[11] = 0x18;
                    break;
                default:
                    bytes[11] = 0;
            }

            bytes[12] = mEepromType;

            // Returns 0 on success, 1 for a wrong EEPROM class, a failed write or strings past the
            // last word, and 2 when the
            // vendor or product ID is zero. Nothing is written in the last case.
            if (bytes[1] != 0 && bytes[2] != 0){
                // The same size argument is used by writeUserData.
                if (programEeprom(bytes, mEepromSize-1))
                    return 0;
                else
                    return 1;
            }
            else
                return 2;
        } catch (Exception e) {
            // Exceptions such as an index running past the end of the array during string packing
            // end up here.
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Returns the settings unpacked from every word read from the device. A blank EEPROM yields a
     * default object without any reads, and any exception yields null.
     */
    @Override
    FT_EEPROM readEeprom() {
        FT_EEPROM_4233HPQ devSpecEeprom = new FT_EEPROM_4233HPQ();
        //Data types all convert to unsigned 16 bit into the bytes array
        int bytes[] = new int[mEepromSize];

        if (mEepromBlank)
            return devSpecEeprom;

        try {
            for (short i = 0; i < mEepromSize; i++){
                bytes[i] = readWord(i);
            }

            // Each port's VCP and D2XX flags are set as a pair, so exactly one of them is true.
            if (((short) ((bytes[0] & 0x8) >> 3)) == 1){devSpecEeprom.AL_LoadVCP = true; devSpecEeprom.AL_LoadD2XX = false;}
            else { devSpecEeprom.AL_LoadVCP = false; devSpecEeprom.AL_LoadD2XX = true;}
            if (((short) ((bytes[0] & 0x80) >> 7)) == 1){devSpecEeprom.BL_LoadVCP = true; devSpecEeprom.BL_LoadD2XX = false;}
            else{ devSpecEeprom.BL_LoadVCP = false; devSpecEeprom.BL_LoadD2XX = true;}

            if (((short) ((bytes[0] & 0x800) >> 11)) == 1){devSpecEeprom.AH_LoadVCP = true; devSpecEeprom.AH_LoadD2XX = false;}
            else{ devSpecEeprom.AH_LoadVCP = false; devSpecEeprom.AH_LoadD2XX = true;}
            if (((short) ((bytes[0] & 0x8000) >> 15)) == 1){devSpecEeprom.BH_LoadVCP = true; devSpecEeprom.BH_LoadD2XX = false;}
            else{ devSpecEeprom.BH_LoadVCP = false; devSpecEeprom.BH_LoadD2XX = true;}
            devSpecEeprom.VendorId = (short) bytes[1];
            devSpecEeprom.ProductId = (short) bytes[2];
            getUSBConfig(devSpecEeprom,bytes[4]);
            getDeviceControl(devSpecEeprom, bytes[5]);

            // These flags are only ever set to true here, so a clear bit leaves whatever value the
            // object already held.
            if ((bytes[5] & 0x1000) == 0x1000)
                devSpecEeprom.AL_LoadRI_RS485 = true;
            if ((bytes[5] & 0x2000) == 0x2000)
                devSpecEeprom.AH_LoadRI_RS485 = true;
            if ((bytes[5] & 0x4000) == 0x4000)
                devSpecEeprom.BL_LoadRI_RS485 = true;
            if ((bytes[5] & 0x8000) == 0x8000)
                devSpecEeprom.BH_LoadRI_RS485 = true;

            // Every two-bit field is between 0 and 3, so each switch always matches a case. For
            // example, word 6 = 0x2A42 gives AL current 2, AH slow slew, BL current 2 with Schmitt
            // input, and BH current 2.
            switch((short)(bytes[6] & 0x3)){
                case 0: devSpecEeprom.AL_DriveCurrent = 0;
                    break;
                case 1: devSpecEeprom.AL_DriveCurrent = 1;
                    break;
                case 2: devSpecEeprom.AL_DriveCurrent = 2;
                    break;
                case 3: devSpecEeprom.AL_DriveCurrent = 3;
                    break;
            }
            if ((short)(bytes[6] & 0x04) == 0x04) devSpecEeprom.AL_SlowSlew = true;
            else devSpecEeprom.AL_SlowSlew = false;
            if ((short)(bytes[6] & 0x08) == 0x08) devSpecEeprom.AL_SchmittInput = true;
            else devSpecEeprom.AL_SchmittInput = false;

            switch((short)((bytes[6] & 0x30) >> 4)){
                case 0: devSpecEeprom.AH_DriveCurrent = 0;
                    break;
                case 1: devSpecEeprom.AH_DriveCurrent = 1;
                    break;
                case 2: devSpecEeprom.AH_DriveCurrent = 2;
                    break;
                case 3: devSpecEeprom.AH_DriveCurrent = 3;
                    break;
            }
            if ((short)(bytes[6] & 0x40) == 0x40) devSpecEeprom.AH_SlowSlew = true;
            else devSpecEeprom.AH_SlowSlew = false;
            if ((short)(bytes[6] & 0x80) == 0x80) devSpecEeprom.AH_SchmittInput = true;
            else devSpecEeprom.AH_SchmittInput = false;

            switch((short)((bytes[6] & 0x300) >> 8)){
                case 0: devSpecEeprom.BL_DriveCurrent = 0;
                    break;
                case 1: devSpecEeprom.BL_DriveCurrent = 1;
                    break;
                case 2: devSpecEeprom.BL_DriveCurrent = 2;
                    break;
                case 3: devSpecEeprom.BL_DriveCurrent = 3;
                    break;
            }
            if ((short)(bytes[6] & 0x400) == 0x400) devSpecEeprom.BL_SlowSlew = true;
            else devSpecEeprom.BL_SlowSlew = false;
            if ((short)(bytes[6] & 0x800) == 0x800) devSpecEeprom.BL_SchmittInput = true;
            else devSpecEeprom.BL_SchmittInput = false;

            switch ((short)((bytes[6] & 0x3000)>>12)){
                case 0: devSpecEeprom.BH_DriveCurrent = 0;
                    break;
                case 1: devSpecEeprom.BH_DriveCurrent = 1;
                    break;
                case 2: devSpecEeprom.BH_DriveCurrent = 2;
                    break;
                case 3: devSpecEeprom.BH_DriveCurrent = 3;
                    break;
            }

            if ((short)(bytes[6] & 0x4000) == 0x4000) devSpecEeprom.BH_SlowSlew = true;
            else devSpecEeprom.BH_SlowSlew = false;
            if ((short)(bytes[6] & 0x8000) == 0x8000) devSpecEeprom.BH_SchmittInput = true;
            else devSpecEeprom.BH_SchmittInput = false;

            short TPRDRV = (short) ((bytes[11] & 0x18) >> 3);
            if (TPRDRV < 0x4)
                devSpecEeprom.TPRDRV = TPRDRV;
            else
                devSpecEeprom.TPRDRV = 0;

            //Get the strings
            if (mEepromType == 0x46) {
                // The low byte of words 7 to 9 is halved to get a word index. The same byte 0x9A
                // gives (154 - 128) / 2 = 13 for type 0x46 and 154 / 2 = 77 otherwise, which match
                // the starting words used by programEeprom. The serial number is read whether or
                // not it is enabled.
                devSpecEeprom.Manufacturer = getStringDescriptor(((bytes[7] & 0xFF) - 128) / 2, bytes);
                devSpecEeprom.Product = getStringDescriptor(((bytes[8] & 0xFF) - 128) / 2, bytes);
                devSpecEeprom.SerialNumber = getStringDescriptor(((bytes[9] & 0xFF) - 128) / 2, bytes);
            } else {
                devSpecEeprom.Manufacturer = getStringDescriptor((bytes[7] & 0xFF) / 2, bytes);
                devSpecEeprom.Product = getStringDescriptor((bytes[8] & 0xFF) / 2, bytes);
                devSpecEeprom.SerialNumber = getStringDescriptor((bytes[9] & 0xFF) / 2, bytes);
            }

            return devSpecEeprom;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the device on every call instead of using a cached image. The result can be zero or
     * negative when the strings fill the EEPROM, and then any non-empty request fails the length
     * checks in the callers.
     */
    @Override
    int getUserSize() {
        int bytes = readWord((short) 0x9);
        // Word 9 stays zero when the serial number is off; the strings then end with the product's.
        if (bytes == 0) bytes = readWord((short) 0x8);
        int low = bytes & 0xFF;
        // For type 0x46 the offset byte carries 128, as in readEeprom.
        if (mEepromType == 0x46) low = low - 128;
        int high = bytes & 0xFF00;
        // The low and high bytes of that word are halved into word counts. Three reserved words are
        // then removed. For example, with word 9 = 0x1A12 and a 128-word size: (128 - 3 - 9 - 13)
        // * 2 = 206 bytes.
        int lastStringPos = low / 2;
        int lastStringSize = (high >> 8) / 2;

        int size = (mEepromSize - 1 - 1 - lastStringPos - lastStringSize - 1) * 2;
        return size;
    }

    /**
     * Returns the number of bytes written, or 0 if the data is too long, the vendor or product ID
     * is zero, or the write fails. The whole image is read first so that only the user words
     * change when it is written back.
     */
    @Override
    int writeUserData(byte[] data) {
        if (data.length > getUserSize())
            return 0;

        //Data types all convert to unsigned 16 bit into the bytes array
        int bytes[] = new int[mEepromSize];

        for (short i = 0; i < mEepromSize; i++){
            bytes[i] = readWord(i);
        }

        // With a size of 128 words and a user size of 206 bytes, pos is 128 - 103 - 2 = 23, so the
        // area covers words 23 to 125.
        short pos = (short) (mEepromSize - getUserSize() / 2 - 1 - 1);
        for (int i = 0; i < data.length; i += 2) {
            // Bytes are paired low byte first, and an odd final byte gets a zero high byte, so
            // {0x41, 0x42, 0x43} becomes 0x4241 and 0x0043.
            int word = (i + 1 < data.length ? data[i + 1] & 0xff : 0x00) << 8;
            word |= (data[i] & 0xff);
            bytes[pos++] = word;
        }

        // This is the same zero-ID rule as programEeprom, and the EEPROM is left unwritten.
        if (bytes[1] != 0 && bytes[2] != 0){
            int size = mEepromSize-1;
            if (programEeprom(bytes, size))
                return data.length;
            else
                return 0;
        }
        else
            return 0;
    }

    /**
     * Returns null for a zero length or one above getUserSize.
     */
    @Override
    byte[] readUserData(int length) {
        //Check the input
        if ((length==0)||(length>getUserSize()))
            return null;

        byte[] data = new byte[length];
        // This start word matches writeUserData, so data written there reads back byte for byte.
        // The words come straight from the device one at a time.
        short pos = (short) (mEepromSize - getUserSize() / 2 - 1 - 1);
        for (int i = 0; i < length; i += 2) {
            int word = readWord(pos++);
            // The low byte goes to data[i] and the high byte to data[i+1]. For an odd length, only
            // the low byte of the last word is kept.
            if (i + 1 < length) data[i + 1] = (byte) ((word & 0xff00) >> 8);
            data[i] = (byte) (word & 0xff);
        }
        return data;
    }
}
