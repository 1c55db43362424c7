/*
 * Fallback LbsInfo whose cell and Wi-Fi queries both return empty strings.
 */
package app.lbs;

/**
 * 默认无参考位置
 */
public class DefaultLbsInfo implements LbsInfo {

    @Override
    public String getCellInfo() {
        return "";
    }

    @Override
    public String getWifiInfo() {
        return "";
    }
}
