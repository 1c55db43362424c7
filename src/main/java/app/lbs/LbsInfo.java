/*
 * Contract for reading cell and Wi-Fi location info as strings.
 */
package app.lbs;

public interface LbsInfo {
    String getCellInfo();
    String getWifiInfo();
}
