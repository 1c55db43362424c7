package app.scooter.ble;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A web call's error: the body of an HTTP 249 reply, or -1 while no reply has said otherwise.
 */
public class ApiError {

    @Expose
    @SerializedName("Code")
    public int code = -1;

    @Expose
    @SerializedName("Message")
    public String message;

    public ApiError() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }
}
