/*
 * Checks how ChargerData decodes two kinds of charger frame. Each test parses a byte array into a
 * fresh instance. It then reads the result back as JSON through getChargerStatus or
 * getChargingInfo, and through the parsed fields statusCode and errTime.
 */
package app.scooter.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargerDataTest {

    @Test
    public void parsesTheStatusFrame() throws Exception {
        ChargerData data = new ChargerData();

        // The three bytes {1, 1, 0} yield statusCode 1, ChargerDetect 1 and ChargerTrunkState 0,
        // and the parse returns true.
        assertTrue(data.parseChargerStatus(new byte[]{1, 1, 0}));

        assertEquals(1, data.statusCode);
        JSONObject status = new JSONObject(data.getChargerStatus());
        assertEquals(1, status.getInt("ChargerDetect"));
        assertEquals(0, status.getInt("ChargerTrunkState"));
        // a short frame is refused
        assertFalse(new ChargerData().parseChargerStatus(new byte[]{1}));
    }

    @Test
    public void parsesTheChargingInfoFrame() throws Exception {
        ChargerData data = new ChargerData();

        // percent 25, peak 40, charging, id, 2 errors, type 3 code 7, 10000 s after the epoch
        data.parseChargingInfo(new byte[]{25, 40, 1, 5, 0, 2, 3, 7, 0x10, 0x27, 0, 0});

        JSONObject info = new JSONObject(data.getChargingInfo());
        // A percent byte of 25 comes out as battery level 3 with LowCapacity 0.
        assertEquals(3, info.getInt("ScooterBatteryLevel"));
        assertEquals(0, info.getInt("LowCapacity"));
        assertEquals(1, info.getInt("ChargingStatus"));
        assertEquals(2, info.getInt("ErrorCount"));
        assertEquals(3, info.getInt("LastErrType"));
        assertEquals(7, info.getInt("LastErrCode"));
        assertEquals(10000000L, data.errTime.getMillis());
    }

    @Test
    public void aLowBatteryIsReportedWithItsCapacity() throws Exception {
        ChargerData data = new ChargerData();
        // Only the percent byte, 15, differs in meaning from the previous test. Every other byte
        // is zero.
        data.parseChargingInfo(new byte[]{15, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

        JSONObject info = new JSONObject(data.getChargingInfo());
        // At 15 percent the level drops to 1, and LowCapacity carries the percent itself, whereas
        // at 25 it was 0.
        assertEquals(1, info.getInt("ScooterBatteryLevel"));
        assertEquals(15, info.getInt("LowCapacity"));
    }
}
