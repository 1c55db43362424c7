/*
 * Static accessor that returns only the Wi-Fi info of the current LbsInfo.
 */
package app.lbs;

public class LbsInfoHelper {

    public static String getLbsInfo() {
        return LbsInfoManager.getInstance().get().getWifiInfo();
    }


}
