/*
 * Mutable monitoring record holding type, subType, name, value, a level that defaults to 2 and a
 * string map of extras, rendered by toString as one comma-separated line.
 */
package app.monitor;

import app.util.StringJoiner;
import java.util.HashMap;
import java.util.Map;

/**
 * 监控记录
 */
public class MonitorRecord {

    /**
     * 记录类型
     */
    public String type;

    /**
     * 扩展字段
     */
    public Map<String, String> extras = new HashMap<String, String>();

    /**
     * 级别
     */
    public int level = 2;

    public String subType;

    public String name;

    public String value;

    /**
     * No setter exists for recordId, so it stays null unless the public field is assigned
     * directly.
     */
    public String recordId;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSubType() {
        return subType;
    }

    public String getRecordId() { return recordId; }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Alias of getExtras that returns the live map, so changes made by the caller alter the record
     * and its toString output.
     */
    public Map<String, String> getParams() {
        return getExtras();
    }

    public int getLevel() {
        return level;
    }

    /**
     * 格式: subType,type,name,value,key=value^key2=value2^
     */
    @Override
    public String toString() {
        // Example: subType "net", type "rpc", name "dns", value "12" and extras {host=a} give
        // "net,rpc,dns,12,host=a^"; a null field prints as "null", empty extras end the line at
        // the comma after value, and several pairs follow HashMap's unspecified order.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getSubType());
        buffer.append(",");
        buffer.append(this.getType());
        buffer.append(",");
        buffer.append(this.getName());
        buffer.append(",");
        buffer.append(this.getValue());
        buffer.append(",");
        for (String key : getParams().keySet()) {
            buffer.append(StringJoiner.builder(key, "=")
                    .append(getParams().get(key))
                    .append("^")
                    .toString());
        }
        return buffer.toString();
    }
}
