/*
 * Runs as a single JUnit method under Robolectric, printing rather than asserting. First it
 * constructs WebViewRender with the application context and lists what mono.android.Runtime and
 * TypeManager recorded for it. Then it writes a 4233HPQ structure through FT_Device on a fresh
 * ChipConnection, reads it back through the same device, and writes and reads three user-area
 * bytes. The printed values are raw return codes, so eepromWrite printing 0 means success.
 */
package weltelin;

import android.content.Context;

import chip.ChipConnection;

import com.ftdi.j2xx.FT_Device;
import com.ftdi.j2xx.FT_EEPROM_4233HPQ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example start, not a test: it does the host's part for WebViewRender, then uses the
 * EEPROM driver through FT_Device on the chip stand-in, printing what each call returned.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run ()
	{
		// The host's part: Xamarin.Forms creates the renderer in the application context.
		Context context = RuntimeEnvironment.getApplication ();
		WebViewRender view = new WebViewRender (context);
		System.out.println ("registered: " + mono.android.Runtime.registeredClasses);
		for (mono.android.TypeManager.Activation a : mono.android.TypeManager.activations.get (view))
			System.out.println ("activated: " + a.typeName + " (" + a.signature + ")");

		FT_Device device = new FT_Device (new ChipConnection ());
		FT_EEPROM_4233HPQ eeprom = new FT_EEPROM_4233HPQ ();
		eeprom.VendorId = 0x0403;
		eeprom.ProductId = 0x6041;
		eeprom.Manufacturer = "weltelin";
		eeprom.Product = "RFID reader";
		eeprom.SerialNumber = "WT0001";
		eeprom.SerNumEnable = true;
		// Stored halved, as 45 in the high byte of the config word, and read back as 90.
		eeprom.MaxPower = 90;
		eeprom.AL_LoadVCP = true;
		eeprom.BH_DriveCurrent = 2;
		System.out.println ("eepromWrite: " + device.eepromWrite (eeprom));
		// The cast holds because the read returns the 4233HPQ structure, even straight after
		// programming a blank part.
		FT_EEPROM_4233HPQ read = (FT_EEPROM_4233HPQ) device.eepromRead ();
		System.out.println ("eepromRead: VendorId 0x" + Integer.toHexString (read.VendorId) + ", ProductId 0x" + Integer.toHexString (read.ProductId)
				+ ", Manufacturer " + read.Manufacturer + ", Product " + read.Product + ", SerialNumber " + read.SerialNumber
				+ ", MaxPower " + read.MaxPower + ", AL_LoadVCP " + read.AL_LoadVCP + ", BH_DriveCurrent " + read.BH_DriveCurrent);
		System.out.println ("eepromGetUserAreaSize: " + device.eepromGetUserAreaSize ());
		byte[] user = { 0x12, 0x34, 0x56 };
		System.out.println ("eepromWriteUserArea: " + device.eepromWriteUserArea (user));
		System.out.println ("eepromReadUserArea: " + java.util.Arrays.toString (device.eepromReadUserArea (user.length)));
	}
}
