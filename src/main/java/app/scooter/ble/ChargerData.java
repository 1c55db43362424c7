/*
 * Decodes two charger packets, a status packet and a charging-info packet, into public fields and
 * renders each group as a JSON string. Each parse method reads single bytes in a fixed order and
 * overwrites the fields it reaches, so a getter reflects the latest parse of its own group. Errors
 * are caught and printed: parseChargerStatus then gives false and the getters give an empty
 * string.
 */
package app.scooter.ble;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.ByteArrayInputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class ChargerData {

    public boolean isValid() {
        return true;
    }

    /**
     * These stay -1 until parseChargerStatus reads them; afterwards each holds a signed byte from
     * -128 to 127.
     */
    public int statusCode = -1;
    public int chargerDetect = -1;
    public int chargerTrunkState = -1;

    public ChargerData() {

    }

    /**
     * Only chargerDetect and chargerTrunkState go into the JSON; statusCode is left out.
     */
    public String getChargerStatus() {

        try {
            JSONObject json = new JSONObject();
            json.put("ChargerDetect", chargerDetect);
            json.put("ChargerTrunkState", chargerTrunkState);

            String js = json.toString();
            String ss = "BBleThd ChargerStatus:" + statusCode + "," + chargerDetect + "," + chargerTrunkState;
            return js;

        } catch (Exception e) {
            String msg = "getChargerStatus:" + e + ",";
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads statusCode, chargerDetect and chargerTrunkState from the first three bytes. A shorter
     * or null array makes the read throw and returns false, and any field read before the failure
     * keeps its new value.
     */
    public boolean parseChargerStatus(byte[] datas) {

        try {
            LittleEndianDataInputStream buf = new LittleEndianDataInputStream(new ByteArrayInputStream(datas));

            statusCode = buf.readByte();
            chargerDetect = buf.readByte();
            chargerTrunkState = buf.readByte();

            return true;
        } catch (Exception e) {
            String msg = "[ChargerCmdUtil] parseDatas:" + e + ",";
            e.printStackTrace();
        }
        return false;
    }

    public int capacityPercent = 0;
    public int capacityPeak = 0;
    public int chargingStatus = 0;
    public int errorCount = 0;
    public int lastErrType = 0;
    public int lastErrCode = 0;
    public DateTime errTime = null;

    public String getChargingInfo() {

        try {
            JSONObject json = new JSONObject();

            // Takes the larger of current and peak capacity. For example, percent 25 and peak 40
            // give cap 40, which yields level 3 and LowCapacity 0.
            int cap = capacityPercent;
            if (capacityPercent < capacityPeak) {
                cap = capacityPeak;
            }

            // Bands: up to 8 is 0, up to 20 is 1, up to 30 is 2, up to 50 is 3, up to 75 is 4 and
            // up to 100 is 5; anything above 100 also gives 5.
            int level = 0;
            if (cap <= 8) {
                level = 0;
            } else if (cap <= 20) {
                level = 1;
            } else if (cap <= 30) {
                level = 2;
            } else if (cap <= 50) {
                level = 3;
            } else if (cap <= 75) {
                level = 4;
            } else if (cap <= 100) {
                level = 5;
            } else {
                String str = "getCapacityLevel:fail cap is undefined cap=" + cap;
                level = 5;
            }

            json.put("ScooterBatteryLevel", level);
            if (cap <= 30) {
                json.put("LowCapacity", cap);
            } else {
                json.put("LowCapacity", 0);
            }
            json.put("ChargingStatus", chargingStatus);
            json.put("ErrorCount", errorCount);
            json.put("LastErrType", lastErrType);
            json.put("LastErrCode", lastErrCode);
            // org.json removes a key whose value is null, so ErrTime is absent until
            // parseChargingInfo has set errTime.
            json.put("ErrTime", errTime);

            return json.toString();

        } catch (Exception e) {
            String msg = "getChargingInfo:" + e + ",";
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads twelve bytes in order: capacityPercent, capacityPeak, chargingStatus, two further
     * bytes, errorCount, lastErrType, lastErrCode, then four time bytes. A failed read is caught,
     * nothing is returned, and the fields read so far stay updated.
     */
    public void parseChargingInfo(byte[] datas) {

        try {
            LittleEndianDataInputStream buf = new LittleEndianDataInputStream(new ByteArrayInputStream(datas));

            capacityPercent = buf.readByte();
            capacityPeak = buf.readByte();

            chargingStatus = buf.readByte();

            byte[] idBytes = new byte[2];
            buf.read(idBytes);

            int id = idBytes[1] * 256;
            id += idBytes[0];

            errorCount = buf.readByte();
            lastErrType = buf.readByte();
            lastErrCode = buf.readByte();

            byte[] timeTickets = new byte[4];
            buf.read(timeTickets);

            // little-endian seconds since the epoch
            long s = timeTickets[0] & 0x000000FF;
            s += (timeTickets[1] & 0x000000FF) * 256;
            s += (timeTickets[2] & 0x000000FF) * 256 * 256;
            s += (timeTickets[3] & 0x000000FF) * 256 * 256 * 256;

            // For example, time bytes 1,1,0,0 give 257 s and so 257000 ms, four minutes seventeen
            // seconds past the epoch in UTC.
            s = s * 1000;
            errTime = new DateTime(s, DateTimeZone.UTC);

        } catch (Exception e) {
            String msg = "parseChargingInfo:" + e + ",";
            e.printStackTrace();
        }
    }
}
