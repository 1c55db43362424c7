/*
 * Sends the charger verification calls to a web server as JSON POSTs over one shared OkHttpClient
 * with 30-second connect and read timeouts. postRequest does the blocking HTTP exchange and
 * reduces it to a status code and body text. The verify methods build a request object, attach
 * token data parsed from authToken, post to a fixed endpoint path and map the reply into an
 * ApiResult. Status 200 yields a parsed value with error code 0, 249 yields an ApiError parsed
 * from the body, and any other code leaves the default error.
 */
package app.scooter.ble;

import com.huanhuan.bblelib.JsonUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class WebApiClient {
    public OkHttpClient httpClient;

    /**
     * Created on the first getInstance call and reused afterwards, so all callers share its client
     * and timeouts.
     */
    public static WebApiClient instance = null;
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    public static WebApiClient getInstance() {
        if (instance == null) {
            instance = new WebApiClient();
        }
        return instance;
    }

    public WebApiClient() {

        httpClient = new OkHttpClient.Builder().connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .build();

    }

    /**
     * code stays -1 when the exchange failed before a status arrived, and body stays null when no
     * body came back.
     */
    public class HttpResponse {
        public int code;
        public String body;

        public HttpResponse() {
            super();
            code = -1;
        }
    }


    /**
     * Blocks until the reply arrives or a timeout hits, so it cannot run on Android's main thread.
     * The URL is serverUrl with apiName appended directly, so serverUrl must end in its own
     * separator. Any exception, including a timeout or a bad URL, is caught and leaves code at -1;
     * an HTTP error status is returned, not thrown.
     */
    public final HttpResponse postRequest(String serverUrl, String apiName, String json, String authToken) {
        HttpResponse hr = new HttpResponse();

        try {

            MediaType mt = jsonMediaType;
            Charset charset = StandardCharsets.UTF_8;
            // jsonMediaType already names UTF-8, so the fallback that appends a charset only runs
            // for a media type without one.
            if (mt != null) {
                charset = mt.charset((Charset) null);
                if (charset == null) {
                    charset = StandardCharsets.UTF_8;
                    mt = MediaType.get(mt + "; charset=utf-8");
                }
            }

            byte[] bs = json.getBytes(charset);
            RequestBody rb = RequestBody.create(mt, bs);
            Request request = null;
            // The authToken text goes into the Authorization header unchanged; a null token sends
            // no header.
            if (authToken != null) {
                request = new Request.Builder().url(serverUrl + apiName).addHeader("Authorization", authToken).post(rb).build();
            } else {
                request = new Request.Builder().url(serverUrl + apiName).post(rb).build();
            }
            Call c = httpClient.newCall(request);
            Response resp = c.execute();

            hr.code = resp.code();
            ResponseBody body = resp.body();
            if (body != null) {
                // string() reads the whole body as text and closes it.
                hr.body = body.string();
            }
        } catch (Exception e) {
            String msg = "WebApi Exception " + e + ",";
            e.printStackTrace();
        }

        return hr;
    }

    /**
     * Posts only the device id, with the token sent in the header alone; the response code is
     * inspected, but no outcome is returned to the caller.
     */
    public void verifyOnBoardChargerAck(String serverUrl, String authToken, UUID deviceId)
    {
        OnboardAckRequest request = new OnboardAckRequest();
        request.deviceId = deviceId;

        DateTime datetime = DateTime.now(DateTimeZone.UTC);
        long millis = datetime.getMillis();
        HttpResponse resp = postRequest(serverUrl, "Web/verifyOnBoardChargerAck", request.toJson(), authToken);

        switch(resp.code) {
            case 200:
                String str = "[WebApi] verifyOnBoardChargerAck result: " + resp.body;
                break;
            case 249:{
                str = "[WebApi] verifyOnBoardChargerAck err result: CODE_ERROR_DATA:"+resp.code+","+ resp.body;
            }
            break;
            default:
                str = "[WebApi] verifyOnBoardChargerAck skip result: " + resp.code;
                break;
        }

    }

    /**
     * authToken must be JSON text: it is parsed into a ChargerTokenData for the body and also sent
     * as the Authorization header. A parse failure is caught and the default error returned.
     */
    public ApiResult<BmsVerifyResponse> verifyBms(String serverUrl, String authToken, BmsVerifyRequest request)
    {
        ApiResult<BmsVerifyResponse> ret = new ApiResult<>();

        try {

            ChargerTokenData tokenData = JsonUtils.fromJson(authToken, ChargerTokenData.class);
            // Sets tokenData on the caller's request object, which is then serialized together
            // with it.
            request.tokenData = tokenData;

            String js = request.toJson();
            String msg = "BBleThd verifyBMS input: "+js;

            HttpResponse resp = postRequest(serverUrl, "Web/verifyBMS", js, authToken);

            switch(resp.code) {
                case 200:{
                        String str = "BBleThd  verifyBMS response: " + resp.body;
                        // A 200 body that parses to null leaves the default error and no value.
                        BmsVerifyResponse response =  JsonUtils.fromJson(resp.body, BmsVerifyResponse.class);

                        if (response != null) {
                            ret.setErrorCode(0);
                            ret.setValue(response);
                        }
                    }
                    break;

                case 249:{
                        // A 249 reply carries an error object in its body, and it replaces the
                        // default error so its code reaches the caller.
                        ApiError err = JsonUtils.fromJson(resp.body, ApiError.class);

                        if (err != null) {
                            String str = "BBleThd  verifyBMS err result: CODE_ERROR_DATA2+"+err.getCode()+","+err.getMessage();
                            ret.setError(err);
                        }
                    }
                    break;

                default:
                    // Other codes, including -1 from a failed exchange, leave the default error
                    // and a null value.
                    String str = "BBleThd  verifyBMS skip result: "+resp.code+","+ resp.body;

                    break;
            }

        } catch (Exception e) {
            String msg = "WebApi" + "  verifyBMS:" + e + ",";
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps the reply the same way as verifyBms. certLength is taken from the caller, not from the
     * length of certCountry.
     */
    public ApiResult<OnboardVerifyResponse> verifyOnBoardChargerV2(String serverUrl, String authToken, UUID deviceId, byte[] randNum,
                                                                   byte[] encryptedData1, byte[] encryptedData2,
                                                                   byte[] certCountry, long certLength) {
        ApiResult<OnboardVerifyResponse> ret = new ApiResult<>();

        try {
            OnboardVerifyRequest request = new OnboardVerifyRequest();
            // Malformed authToken text throws here and is caught below, so nothing is posted and
            // the default error is returned.
            ChargerTokenData tokenData = JsonUtils.fromJson(authToken, ChargerTokenData.class);
            request.tokenData = tokenData;
            request.deviceId = deviceId;
            request.randomNumber = randNum;
            request.encryptedData1 = encryptedData1;
            request.encryptedData2 = encryptedData2;
            request.certCountry = certCountry;
            request.certLength = certLength;

            int len = 0;
            if(certCountry!=null) {
                len = certCountry.length;
            }

            DateTime datetime = DateTime.now(DateTimeZone.UTC);
            long millis = datetime.getMillis();

            String js = request.toJson();

            String ss = "BBleThd verifyOnBoardChargerV2 input: "+js;

            HttpResponse resp = postRequest(serverUrl, "Web/verifyOnBoardChargerV2", js, authToken);

            switch(resp.code) {
                case 200:
                    {
                        String str = "BBleThd verifyOnBoardChargerV2 response: " + resp.body;
                        OnboardVerifyResponse response =  JsonUtils.fromJson(resp.body, OnboardVerifyResponse.class);

                        if (response != null) {
                            ret.setErrorCode(0);
                            ret.setValue(response);
                        }
                    }
                    break;

                case 249:{
                        ApiError err = JsonUtils.fromJson(resp.body, ApiError.class);

                        if (err != null) {
                            String str = "BBleThd verifyOnBoardChargerV2 err result: CODE_ERROR_DATA2+"+err.getCode()+","+err.getMessage();
                            ret.setError(err);
                        }
                    }
                    break;

                default:
                    String str = "BBleThd verifyOnBoardChargerV2 skip result: "+resp.code+","+ resp.body;

                    break;
            }

        } catch (Exception e) {
            String msg = "WebApi" + " verifyOnBoardChargerV2:" + e + ",";
            e.printStackTrace();
        }
        return ret;
    }

}
