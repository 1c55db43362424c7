/*
 * Runs asynchronous GET and multipart upload requests through one shared OkHttp client with
 * 30-second connect and read timeouts, reached through a lazily built singleton. Each method
 * builds a request, enqueues it and reports through a small callback interface: the body text on a
 * successful status, otherwise a failure call. A bad URL fails synchronously on the caller's
 * thread before anything is enqueued, as does a missing upload file. Every outcome of an enqueued
 * call reaches the callback on an OkHttp worker thread.
 */
package storage.network;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The chat SDK's HTTP client: a GET whose body comes back as text, and a file upload. Both run on
 * OkHttp's own threads, so callbacks arrive off the main thread.
 */
public class HttpClient {

    public static HttpClient instance = null;

    public final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized so that two first callers cannot each build their own client.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public interface ResponseCallback<T> {
        void onSuccess(T content);

        void onFail();
    }

    public interface UploadCallback {
        void onProgress(long current, long total);

        void onSuccess(String content);

        void notifyFailed();
    }

    public void requestGet(String url, final ResponseCallback<String> callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-HTTP URL,
            // and that is reported as a failure instead of propagating.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onFail();
            return;
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String content = null;
                // Try-with-resources closes the body, which releases the connection. A non-2xx
                // status, an empty body or an IOException while reading leaves content null and
                // ends in onFail.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        content = body.string();
                    }
                } catch (IOException e) {
                    content = null;
                }
                if (content != null) {
                    callback.onSuccess(content);
                } else {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Posts the file at path as the multipart part "file"; a missing file fails at once.
     */
    public void uploadFile(String url, String path, final UploadCallback callback) {
        // A null path, or a path that names a directory or nothing at all, fails at once, before
        // any request is built.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callback.notifyFailed();
            return;
        }
        final long total = file.length();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.get("application/octet-stream")))
                .build();
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            callback.notifyFailed();
            return;
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.notifyFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String content = null;
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful() && responseBody != null) {
                        content = responseBody.string();
                    }
                } catch (IOException e) {
                    content = null;
                }
                if (content != null) {
                    // Progress is reported only once, as complete, after the server has answered.
                    // For a 5000-byte file the callback gets onProgress(5000, 5000) and then
                    // onSuccess.
                    callback.onProgress(total, total);
                    callback.onSuccess(content);
                } else {
                    callback.notifyFailed();
                }
            }
        });
    }
}
