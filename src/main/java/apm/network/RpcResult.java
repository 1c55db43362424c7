/*
 * Carries an RPC outcome as status, code, message, detail, signature and a string extras map, and
 * can cross process boundaries as a Parcelable. writeToParcel and the Parcel constructor must keep
 * exactly the same field order, and CREATOR ties them together for Android's unmarshalling.
 */
package apm.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * rpc 执行后的反馈结果类
 *
 */
public class RpcResult implements Parcelable {
    /** 结果状态 */
    public String						status;

    /** 结果码 */
    public String						code;

    /** 信息 */
    public String						message;

    /** 详细信息 */
    public String						detail;

    /** 结果签名 */
    public String						signature;

    /** 附属信息 */
    public Map<String, String>			extras	= new HashMap<String, String>();

    public RpcResult() {}

    /**
     * 设置code
     * 
     * @param code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取code
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取返回信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置状态
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 获取状态信息
     */
    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(detail);
        dest.writeString(signature);
        // A null map is replaced before writing so the count is 0 instead of a
        // NullPointerException, and the object itself keeps the new empty map.
        if (null == extras) {
            extras = new HashMap<String, String>();
        }
        // Layout after the five strings: the entry count, then key and value alternating; extras
        // {a=1, b=2} writes 2, a, 1, b, 2, with pairs in HashMap iteration order.
        dest.writeInt(extras.size());
        Iterator<Map.Entry<String, String>> entryIterator = extras.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, String> entry = entryIterator.next();
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show up in later parcels.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void setFlags(int flags) {

    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }

    public static final Parcelable.Creator<RpcResult>	CREATOR	= new Parcelable.Creator<RpcResult>() {
                                                                    @Override
                                                                    public RpcResult[] newArray(int size) {
                                                                        return new RpcResult[size];
                                                                    }

                                                                    @Override
                                                                    public RpcResult createFromParcel(final Parcel source) {
                                                                        // Delegates to the Parcel constructor, which must
                                                                        // read in the order writeToParcel wrote.
                                                                        return new RpcResult(source);
                                                                    }
                                                                };

    public RpcResult(final Parcel source) {
        status = source.readString();
        code = source.readString();
        message = source.readString();
        detail = source.readString();
        signature = source.readString();
        // The count read here sizes the map and bounds the loop; each iteration reads one key then
        // one value, and a repeated key keeps the last value.
        int extrasSize = source.readInt();
        extras = new HashMap<String, String>(extrasSize);
        for (int i = 0; i < extrasSize; i++) {
            String key = source.readString();
            String value = source.readString();
            extras.put(key, value);

        }
    }

}
