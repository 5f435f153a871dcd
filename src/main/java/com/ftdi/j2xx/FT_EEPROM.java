/*
 * Plain data with no behaviour; the strings start empty rather than null, which matters because
 * setStringDescriptor calls length on the string it gets.
 */
package com.ftdi.j2xx;

//===============================================================================
//
// Classname:      FT_EEPROM
//
// Description:    EEPROM fields common to all devices
//
//===============================================================================
public class FT_EEPROM {
    public short VendorId;
    public short ProductId;
    public String Manufacturer = "";
    public String Product = "";
    public String SerialNumber = "";
    public boolean SerNumEnable;
    public short MaxPower;
    public boolean SelfPowered;
    public boolean RemoteWakeup;
    public boolean PullDownEnable;
}
