/*
 * Carries the 4233HPQ options, one set per port group, on top of the common fields;
 * FT_Device.eepromWrite returns 1 for any structure that is not this subclass.
 */
package com.ftdi.j2xx;

//===============================================================================
//
// Classname:      FT_EEPROM_4233HPQ
//
// Description:    EEPROM fields of the FT4233HPQ, by port group AL, AH, BL and BH
//
//===============================================================================
public class FT_EEPROM_4233HPQ extends FT_EEPROM {
    /**
     * In the test round trip, a group written with neither LoadVCP nor LoadD2XX reads back with
     * LoadD2XX set.
     */
    public boolean AL_LoadVCP;
    public boolean AH_LoadVCP;
    public boolean BL_LoadVCP;
    public boolean BH_LoadVCP;
    public boolean AL_LoadD2XX;
    public boolean AH_LoadD2XX;
    public boolean BL_LoadD2XX;
    public boolean BH_LoadD2XX;
    public boolean AL_LoadRI_RS485;
    public boolean AH_LoadRI_RS485;
    public boolean BL_LoadRI_RS485;
    public boolean BH_LoadRI_RS485;
    // 0 to 3, or -1 to leave the field at zero
    public byte AL_DriveCurrent;
    /**
     * Same range as AL; in the test, BH written as -1 reads back as 0.
     */
    public byte AH_DriveCurrent;
    public byte BL_DriveCurrent;
    public byte BH_DriveCurrent;
    public boolean AL_SlowSlew;
    public boolean AH_SlowSlew;
    public boolean BL_SlowSlew;
    public boolean BH_SlowSlew;
    public boolean AL_SchmittInput;
    public boolean AH_SchmittInput;
    public boolean BL_SchmittInput;
    public boolean BH_SchmittInput;
    public short TPRDRV;
}
