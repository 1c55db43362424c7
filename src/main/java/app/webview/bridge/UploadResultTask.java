/*
 * Turns an upload response into a call on the page. When the JSON's Succeed flag is true, it
 * rebuilds a two-field JSON object from VoiceUrl and VoiceTimelength and passes it to
 * hollyRecordUpload as a single-quoted string. Otherwise, or if parsing fails, it calls
 * hollyRecordFailed.
 */
package app.webview.bridge;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//Runnable 接口的线程
public class UploadResultTask implements Runnable {
    public final RecordCallback bridge;
    public final String json;

    //编写上传结果Task 的线程构造函数
    public UploadResultTask(RecordCallback callback, String json) {
        this.bridge = callback;
        this.json = json;
    }
    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(this.json);
            // getBoolean and getString throw JSONException for a missing key, which also ends in
            // the failure call below.
            if (jsonObject.getBoolean("Succeed")) {
                Map<String, String> record = new HashMap<>();
                String webUrl = TextUtils.isEmpty(jsonObject.getString("VoiceUrl")) ? "" : jsonObject.getString("VoiceUrl");
                String timeLength = TextUtils.isEmpty(jsonObject.getString("VoiceTimelength")) ? "" : jsonObject.getString("VoiceTimelength");
                record.put("VoiceUrl", webUrl);
                record.put("VoiceTimelength", timeLength);
                // Only these two keys are forwarded, and any other fields of the response are
                // dropped.
                String params = new JSONObject(record).toString();
                bridge.webView.loadUrl("javascript:hollyRecordUpload('" + escapeForJsString(params) + "')");
            } else {
                bridge.webView.loadUrl("javascript:hollyRecordFailed('上传失败')");
            }
        } catch (JSONException e) {
            bridge.webView.loadUrl("javascript:hollyRecordFailed('上传失败')");
        }
    }

    // 转义为单引号 JavaScript 字符串字面量的内容
    private static String escapeForJsString(String value) {
        // Keeps the text as one literal inside a javascript: URL: for example, a'b becomes a\'b, %
        // becomes \x25 so URL percent-decoding leaves it alone, and < becomes \x3c.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
