/*
 * Sends API requests over HttpURLConnection and keeps re-running them until it has a final
 * HttpResult. execute builds the query string or POST body and adds headers: provider headers, the
 * request id, a retry count and an optional signature. It then reads the response and turns the
 * body into an error code. Certain error codes cause one clock resync from the server Date header
 * before a re-run, a 202 reply polls again, and timeouts retry with a longer limit. The clock
 * offset that updateClockOffset writes to timeStore is what addSignature later signs with, and
 * every log line depends on a preference. initialize sets the shared instance and throws if it is
 * called a second time.
 */
package app.api.controller;

import android.content.Context;
import android.util.Log;

import app.api.cache.CacheStore;
import app.api.cache.setting.BooleanSetting;
import app.api.error.ApiUtils;
import app.api.error.ErrorParser;
import app.api.header.HeaderProvider;
import app.api.header.RequestSigner;
import app.api.prefs.EnvironmentPrefs;
import app.api.request.ApiRequest;
import app.api.request.params.RequestParams;
import app.api.response.HttpResult;
import app.api.util.JsonMapper;
import app.api.util.ParamEncoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestController {

	/**
	 * Set only by initialize; building an object with the public constructor does not change it.
	 */
	public static HttpRequestController instance;

	public Context appContext;
	/**
	 * The constructor sets neither this field nor headerProvider; while they are null, no
	 * signature and no extra headers are added.
	 */
	public RequestSigner signer;
	public HeaderProvider headerProvider;

	/**
	 * Holds the server clock offset in milliseconds; updateClockOffset writes it and addSignature
	 * reads it.
	 */
	public TimeOffsetPrefs timeStore;
	public EnvironmentPrefs preferences;

	/**
	 * JSON field read from a 202 reply to a POST, then sent back as the only GET parameter when
	 * polling.
	 */
	public String responseKey = "request_key";

	/**
	 * Has no fields; JsonMapper fills an instance from the "progress" JSON value, and that
	 * instance is passed to the request callback.
	 */
	public static class Progress {
	}

	public static synchronized HttpRequestController initialize(Context context) {
		if (instance != null) {
			throw new RuntimeException("HTTPRequestController is already initialized!");
		}

		instance = new HttpRequestController(context);
		return instance;
	}

	/**
	 * Uses the application context when there is one, and falls back to the given context when
	 * getApplicationContext returns null.
	 */
	public HttpRequestController(Context context) {
		this.appContext = context.getApplicationContext() != null
				? context.getApplicationContext()
				: context;
		this.timeStore = new TimeOffsetPrefs(new CacheStore(appContext, "http_controller"));
		this.preferences = new EnvironmentPrefs(appContext);
	}

	/**
	 * Returns null whenever the request is found cancelled at any checkpoint. Otherwise it returns
	 * a result, possibly from a nested call after a clock resync, a 202 poll or a timeout retry.
	 */
	public HttpResult execute(ApiRequest request, String parameters) {
		if (isCancelled(request)) {
			return null;
		}

		request.prepare();

		HttpResult response = new HttpResult();
		HttpURLConnection requestConnection = null;
		String responseText;

		// Above 40 the call returns 408 without opening a connection; any count from 1 to 40 waits
		// 2000 ms before sending.
		if (request.getAttempts() > 0) {
			if (request.getAttempts() > 40) {
				response.setErrorCode(408);
				return response;
			}

			try {
				Thread.sleep(2000);
			} catch (InterruptedException ignored) {}
		}

		String mainURL = request.getUrl();
		// The timeout grows by 2000 ms per retry: a retry count of 0 gives 5000 ms, 3 gives 11000
		// ms, and 5 gives 15000 ms.
		int requestTimeout = 5000 + request.getRetryCount() * 2000;
		try {
			if (request.getAttempts() <= 0 && request.getRetryCount() <= 0) {
				logDebug(request, "Request start", "" + Calendar.getInstance().getTimeInMillis());
			} else {
				logDebug(request, "Request re-start", "" + Calendar.getInstance().getTimeInMillis());
			}

			logInfo(request, "Timeout value", "" + requestTimeout);
			logInfo(request, "URL", mainURL);
			if (!ApiUtils.isEmpty(parameters)) {
				logInfo(request, "Parameters", parameters);
			}

			// Parameters go into the query string only for GET; for POST they are written as the
			// body further down.
			if (request.method == ApiRequest.HttpMethod.GET) {
				if (!ApiUtils.isEmpty(parameters)) {
					mainURL += "?" + parameters;
				}
				logInfo(request, "Final URL", mainURL);
				logInfo(request, "Method", "GET");
			}

			if (isCancelled(request)) {
				return null;
			}

			requestConnection = (HttpURLConnection) new URL(mainURL).openConnection();

			if (isCancelled(request)) {
				return null;
			}

			addExtraHeaders(requestConnection);
			addHeader(requestConnection, "X-Request-Id", request.getRequestId());

			if (request.getRetryCount() > 0) {
				addHeader(requestConnection, "X-Retry", String.valueOf(request.getRetryCount()));
			}

			if (request.signed) {
				addSignature(requestConnection);
			}

			requestConnection.setUseCaches(false);
			requestConnection.setConnectTimeout(requestTimeout);
			requestConnection.setReadTimeout(requestTimeout);

			if (isCancelled(request)) {
				return null;
			}

			if (request.method == ApiRequest.HttpMethod.POST) {
				logInfo(request, "Method", "POST");
				requestConnection.setRequestMethod("POST");

				if (!ApiUtils.isEmpty(parameters)) {
					// The length is counted in UTF-8 bytes, not characters, so "a=é" is 3
					// characters but 4 bytes. The fixed streaming length below must match this
					// exact count.
					int contentLength = parameters.getBytes("UTF-8").length;
					requestConnection.setRequestProperty("Content-Length", Integer.toString(contentLength));
					logHeaders(requestConnection.getRequestProperties(), request);

					requestConnection.setDoOutput(true);
					requestConnection.setFixedLengthStreamingMode(contentLength);

					OutputStream outputStream = requestConnection.getOutputStream();
					BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
					outputWriter.write(parameters);
					outputWriter.flush();
					outputWriter.close();
					outputStream.close();
				} else {
					logHeaders(requestConnection.getRequestProperties(), request);
				}
			} else {
				logHeaders(requestConnection.getRequestProperties(), request);
			}

			if (isCancelled(request)) {
				return null;
			}

			// readResponse calls getResponseCode, which sends the request, so the status is
			// already known when it is read again below.
			responseText = readResponse(requestConnection);
			response.setMessage(responseText);
			if (isCancelled(request)) {
				return null;
			}

			response.setStatus(requestConnection.getResponseCode());
			if (isCancelled(request)) {
				return null;
			}

			// An empty body makes the HTTP status the error code. Otherwise ErrorParser takes both
			// the code and the message from the body.
			if (ApiUtils.isEmpty(response.getMessage())) {
				response.setErrorCode(response.getStatus());
			} else {
				response.setErrorCode(ErrorParser.parseErrorCode(response.getMessage()));
				response.setBody(ErrorParser.parseErrorMessage(response.getMessage()));
			}

			logInfo(request, "Response status", "" + response.getStatus());
			logInfo(request, "Response text", response.getMessage());

			// These codes trigger one clock resync and a re-run. The isClockSynced flag makes a
			// repeat of the same code return the response instead of recursing again.
			if (response.getErrorCode() == 100
					|| response.getErrorCode() == 101
					|| response.getErrorCode() == 1104
					|| response.getErrorCode() == 1105) {

				logDebug(request, "Server Date", requestConnection.getHeaderField("Date"));

				if (!request.isClockSynced()) {
					updateClockOffset(requestConnection.getHeaderField("Date"), request);
					request.setClockSynced(true);
					return execute(request, parameters);
				} else {
					return response;
				}
			} else if (response.getStatus() == 202) {
				// When the 202 body of a POST holds a key, the request turns into a GET whose only
				// parameter is that key. Later calls then poll for the result. With no key, the
				// same request and parameters are sent again.
				if (request.method == ApiRequest.HttpMethod.POST) {
					String key = null;
					try {
						JSONObject object = new JSONObject(response.getMessage());
						key = object.optString(responseKey);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!ApiUtils.isEmpty(key)) {
						request.method = ApiRequest.HttpMethod.GET;
						RequestParams requestParams = new RequestParams(1);
						requestParams.put(responseKey, key);
						parameters = ParamEncoder.encode(requestParams);
					}
				}

				// If parsing fails, progress stays null, and the callback still receives it.
				if (request.getCallback() != null) {
					Progress progress = null;
					try {
						JSONObject object = new JSONObject(response.getMessage());
						progress = (Progress) JsonMapper.fromJson(object.optString("progress"), Progress.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					request.getCallback().onProgress(progress);
				}

				// The nested call waits 2000 ms whenever getAttempts is positive and stops with
				// 408 once it passes 40. Polling is therefore bounded only through these attempt
				// counters.
				request.startAttempt();
				request.finishAttempt();
				return execute(request, parameters);
			} else if (response.getStatus() == 200 || response.getErrorCode() != -1) {
				return response;
			} else {
				response.setErrorCode(response.getStatus());
				return response;
			}
		} catch (SocketTimeoutException e) {
			String exceptionText = e.getClass().getName();
			String details = (e.getLocalizedMessage() != null)
					? exceptionText + " - " + e.getMessage()
					: exceptionText;
			logInfo(request, "EXCEPTION", details);

			// Each retry raises the retry count, which lengthens the timeout and adds the X-Retry
			// header. After five retries the call gives up with 408.
			if (request.getRetryCount() < 5) {
				request.incrementRetryCount();
				return execute(request, parameters);
			} else {
				response.setErrorCode(408);
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			String exceptionText = e.getClass().getName();
			logInfo(request, "EXCEPTION", e.getLocalizedMessage() != null ? exceptionText + " - " + e.getMessage() : exceptionText);
			// Any other failure gives error code 0 and falls through to the final return.
			response.setErrorCode(0);
		} finally {
			// Runs after nested calls made inside the try have returned, so the outer connection
			// is disconnected only after the whole chain of re-runs is done.
			if (requestConnection != null) {
				requestConnection.disconnect();
			}

			// "Request end" is logged only by a call with no attempts and no retries on an
			// unfinished request.
			if (!request.isFinished() && request.getAttempts() == 0 && request.getRetryCount() == 0) {
				logDebug(request, "Request end", "" + Calendar.getInstance().getTimeInMillis());
			}
		}

		return response;
	}

	public final void updateClockOffset(String serverTime, ApiRequest request) {
		try {
			// HTTP dates are always in English
			Date serverDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
					.parse(serverTime);
			Calendar localCalendar = Calendar.getInstance();
			long serverSeconds = serverDate.getTime() / 1000;
			long deviceSeconds = localCalendar.getTimeInMillis() / 1000;
			// Example: a server time of 1000 s and a device time of 950 s give 1000 - 990 = 10 s.
			// That becomes 10000 ms once multiplied below.
			long offset = serverSeconds - (deviceSeconds + 40);

			log(Log.INFO, request, "Server time", "" + serverSeconds);
			log(Log.INFO, request, "Device time", "" + deviceSeconds);
			log(Log.INFO, request, "New offset", "" + offset + "\n\n");

			offset = offset * 1000;

			// A missing or unparseable Date header throws before this line, so the earlier offset
			// is kept.
			timeStore.timeOffset.set(offset);
		} catch (Exception ignored) {}
	}

	/**
	 * Returns false when there is no enabled signer. Otherwise it returns whether the non-empty
	 * signature was added as X-WSSE.
	 */
	public final boolean addSignature(HttpURLConnection requestConnection) {
		if (signer == null || !signer.isEnabled()) {
			return false;
		}

		if (!(signer instanceof RequestSigner)) {
			return false;
		}
		return addHeader(requestConnection, "X-WSSE", signer.sign(timeStore.timeOffset.get()));
	}

	/**
	 * Each provider header goes through addHeader, so entries with empty values are skipped.
	 */
	public final void addExtraHeaders(HttpURLConnection requestConnection) {
		if (headerProvider == null) {
			return;
		}

		Map<String, String> headers = headerProvider.getHeaders();
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			addHeader(requestConnection, entry.getKey(), entry.getValue());
		}
	}

	/**
	 * addRequestProperty appends rather than replaces, so a repeated key sends several values.
	 * Values that ApiUtils treats as empty are skipped, and the method returns false for them.
	 */
	public final boolean addHeader(HttpURLConnection requestConnection, String key, String value) {
		if (!ApiUtils.isEmpty(value, false)) {
			requestConnection.addRequestProperty(key, value);
			return true;
		}
		return false;
	}

	public final String readResponse(HttpURLConnection requestConnection) throws IOException {
		InputStream responseStream;
		// Statuses of 400 and above are read from the error stream, so error bodies can still be
		// parsed for codes.
		if (requestConnection.getResponseCode() >= 400) {
			responseStream = requestConnection.getErrorStream();
		} else {
			responseStream = requestConnection.getInputStream();
		}
		// An error status without a body has no error stream; its body is empty.
		if (responseStream == null) {
			return "";
		}

		BufferedReader inputReader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
		StringBuffer responseBuffer = new StringBuffer();

		// Reads one decoded UTF-8 character at a time until the end of the stream.
		int c = inputReader.read();
		while (c != -1) {
			responseBuffer.append((char) c);
			c = inputReader.read();
		}

		return responseBuffer.toString();
	}

	/**
	 * Logs the cancellation time each time the check finds the request cancelled.
	 */
	public final boolean isCancelled(ApiRequest request) {
		if (!request.cancelled) {
			return false;
		}

		logDebug(request, "Request cancelled", "" + Calendar.getInstance().getTimeInMillis());
		return true;
	}

	/**
	 * Logs every value of every header, including the Content-Length set just before.
	 */
	public final void logHeaders(Map<String, List<String>> headers, ApiRequest request) {
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			String headerName = header.getKey();
			List<String> headerValues = header.getValue();

			for (String headerValue : headerValues) {
				// The signature header carries credentials and is not written to the log
				logInfo(request, headerName, "X-WSSE".equalsIgnoreCase(headerName) ? "<redacted>" : headerValue);
			}
		}
	}

	public final void logInfo(ApiRequest request, String param, String value) {
		log(Log.INFO, request, param, value);
	}

	public final void logDebug(ApiRequest request, String param, String value) {
		// Debug entries use the ASSERT priority, not DEBUG.
		log(Log.ASSERT, request, param, value);
	}

	public final void log(int logLevel, ApiRequest request, String param, String value) {
		// Reads the API log setting; entries are written only when it is enabled
		BooleanSetting<Boolean> apiLogSetting = preferences.apiLog;
		CacheStore store = apiLogSetting.store;
		String key = apiLogSetting.key;
		boolean defaultValue = apiLogSetting.defaultValue;
		// The setting is read again on every call, so changing it takes effect for the next log
		// line.
		if (!store.getPreferences().getBoolean(key, defaultValue)) {
			return;
		}
		// requestId must have at least 6 characters, or substring throws while logging.
		Log.println(logLevel, "HTTPRequest " + request.tag + " " + request.requestId.substring(0, 6), param + ": " + value);
	}
}
