/*
 * Hosts a web page inside an Activity and connects it to native features. Page scripts call the
 * "AndroidXM" bridge to record and upload audio or to fetch a location, and results go back to the
 * page by loading javascript: URLs that call its holly* functions. File inputs are answered either
 * by a system picker or by choice dialogs. For the picker, the page's callback is held in
 * uploadMessageForAndroid5 until the host Activity forwards its result to onActivityResult.
 * requestChat fetches chat interface data over HTTP and reports back through the handler. All of
 * this needs the construction context to be an Activity.
 */
package com.sdk.xmwebviewsdk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.galmetia.network.ChatActivity;

import audio.AudioRecorder;
import app.webview.bridge.ImageChooser;
import app.webview.bridge.JsonCallbackTask;
import app.webview.bridge.ListDialog;
import app.webview.bridge.NullFinishCallback;
import app.webview.bridge.RecordCallback;
import app.webview.bridge.ValueResetCallback;
import app.webview.bridge.VideoChooser;
import app.webview.bridge.WebViewHolder;
import storage.network.HttpClient;
import storage.network.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 代表一个功能正常的网页
 */
public class XMWebView extends WebView {

    public ValueCallback<Uri> uploadMessage; //结合回调,获取选择的文件
    public ValueCallback<Uri[]> uploadMessageForAndroid5;  //android5.0以上,结合回调,获取选择的文件

    /**
     * The construction context cast to Activity; dialogs, permission checks, pickers, intents and
     * preferences all go through it.
     */
    public Activity activity;
    /**
     * Bound to the looper of the thread that ran init, so tasks posted from HTTP callbacks run on
     * that thread.
     */
    public Handler handler;
    public LocationManager locationManager;
    public LocationUpdater locationUpdater;
    public AudioRecorder audioRecorder;
    /**
     * Non-null only while a timed stop is pending; recordStop and recordCancel act on the recorder
     * only in that case, and the task clears it when it fires.
     */
    public StopRecordTask stopRecordTask;
    /**
     * Replaced by a new dialog on each showProgress call that finds none showing.
     */
    public ProgressDialog progressDialog;
    public HtmlStateCallback htmlStateCallback;

    /**
     * Static access to the private video capture intent, for helpers outside this class that
     * launch recording.
     */
    public static Intent getVideoIntentFor(XMWebView webView) {
        return webView.getVideoIntent();
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageForAndroid5() {
        return uploadMessageForAndroid5;
    }

    public void onPause() {
        super.onPause();

        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process, not just this one, so onResume must resume them.
        pauseTimers();
    }

    public void onResume() {
        super.onResume();

        resumeTimers();
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void setUploadMessageForAndroid5(ValueCallback<Uri[]> uploadMessageForAndroid5) {
        this.uploadMessageForAndroid5 = uploadMessageForAndroid5;
    }

    public XMWebView(Context context) {
        super(context);

        init(context);
    }

    public XMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("ConstantConditions")
    public final void init(Context context) {

        // Throws ClassCastException when the view is built with a context that is not an Activity,
        // such as an application context.
        this.activity = (Activity) context;
        handler = new Handler();


        // 动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1; the request is asynchronous, so the bridge methods check each
            // permission again at the moment of use.
            activity.requestPermissions(
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 1);
        }

        // 定位相关
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // One listener instance is kept so that removeUpdates in onLocationChanged unregisters the
        // same object that getLocation registered.
        locationUpdater = new LocationUpdater();

        // 录音相关
        audioRecorder = AudioRecorder.getInstance(Environment.getExternalStorageDirectory() + "/" + activity.getPackageName() + "/audio");
        audioRecorder.listener = new WebViewHolder(this);

        // 开启webview能力
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        // Every load goes to the network and bypasses the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultFontSize(18);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // Together with overview mode, the page is laid out at its viewport width and zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebChromeClient(new XMChromeClient());
        setWebViewClient(new XMWebViewClient());

        // Page scripts reach JsBridge as window.AndroidXM, and only its @JavascriptInterface
        // methods are callable.
        addJavascriptInterface(new JsBridge(), "AndroidXM");
        WebView.setWebContentsDebuggingEnabled(true); // 开启Webview调试

        // Downloads are not saved by the view; the URL is handed to whichever app handles
        // ACTION_VIEW.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }


    public interface HtmlStateCallback {
    }

    /**
     * Callers must pass an object that is also a ChatActivity.ChatRequestCallback, because
     * InterfaceRequestCallback casts it.
     */
    public interface ChatCallback {
    }

    public void setHtmlStateCallBack(HtmlStateCallback callBack) {
    }


    private Intent getVideoIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri mixUri = FileProvider.getUriForFile(this.getContext(), activity.getPackageName() + ".xmwebviewsdk.fileprovider", new File(StorageUtils.getVideoDir(activity), "video.mp4"));
            Intent intent = new Intent(
                    MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 means high quality, and the duration limit is in seconds, so clips stop at
            // 15 s; video.mp4 is the same file onActivityResult reads for request code 65530.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mixUri);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        } else {
            Uri mixUri = Uri.fromFile(new File(StorageUtils.getVideoDir(activity), "video.mp4"));
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mixUri);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            return intent;
        }
    }

    /**
     * Uses the same API-level switch as getVideoIntent and writes the photo to filePath, which the
     * caller must read back after the camera returns.
     */
    public final Intent getImageCaptureIntent(String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri mixUri = FileProvider.getUriForFile(this.getContext(), activity.getPackageName() + ".xmwebviewsdk.fileprovider", new File(filePath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mixUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            return intent;
        }
    }

    public void showProgress(String message, boolean cancelable) {
        // A call made while a dialog is showing is ignored, so the first message and cancelable
        // flag stay in effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public class XMWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Phone, SMS and mail links go to the system; if no app handles them, startActivity
            // throws and the exception is swallowed, leaving the page as it is.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
            } else {
                // Other links load in this view; returning true below stops WebView from also
                // loading them itself.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (htmlStateCallback != null) {

            }
        }
    }

    public class XMChromeClient extends WebChromeClient {

        public final XMWebView webView = XMWebView.this;

        /**
         * 网页请求定位权限时询问用户, 授权不保留
         */
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                    .show();
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The first accept type picks the branch. An empty array, or a first type starting
            // with neither "image" nor "video" (an empty string included), opens the generic
            // picker.
            if (fileChooserParams.getAcceptTypes().length == 0) {
                // Stored in the field because onActivityResult answers request code 65534 through
                // it.
                uploadMessageForAndroid5 = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"),
                        65534);
            } else if (fileChooserParams.getAcceptTypes()[0].startsWith("image")) { //选择的照片
                List<String> items = new ArrayList<>();
                items.add("图片");
                items.add("拍照");
                ListDialog.Builder builder = new ListDialog.Builder(activity);
                builder.title = "请选择以下操作";
                builder.items = items;
                // In the image and video branches the callback is handed straight to the item and
                // finish listeners instead of the field.
                builder.itemListener = new ImageChooser(this, filePathCallback);
                builder.finishListener = new NullFinishCallback(this, filePathCallback);
                builder.create().show();
            } else if (fileChooserParams.getAcceptTypes()[0].startsWith("video")) { //选择的视频
                List<String> items = new ArrayList<>();
                items.add("视频文件");
                items.add("录像");

                ListDialog.Builder builder = new ListDialog.Builder(activity);
                builder.title = "请选择以下操作";
                builder.items = items;
                builder.itemListener = new VideoChooser(this, filePathCallback);
                builder.finishListener = new ValueResetCallback(this, filePathCallback);
                builder.create().show();
            } else {
                uploadMessageForAndroid5 = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"),
                        65534);
            }


            // True tells WebView that this client has taken filePathCallback and will answer it.
            return true;
        }

    }


    /**
     * WebView calls these methods on a background thread, so each one posts its work with
     * View.post before calling loadUrl or touching the recorder.
     */
    public class JsBridge {

        public JsBridge() {
        }

        @JavascriptInterface
        public void recordStart() {
            Log.i("WebChatSDK", "开始录音");

            post(new Runnable() {
                @Override
                public void run() {
                    // Checks run in order: audio permission, write permission, then mounted
                    // storage. The first failure is reported to hollyRecordFailed and ends the
                    // call.
                    if (!StorageUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        loadUrl("javascript:hollyRecordFailed('没有录音权限')");
                        return;
                    }

                    if (!StorageUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        loadUrl("javascript:hollyRecordFailed('没有写入权限')");
                        return;
                    }

                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            audioRecorder.start();
                        } catch (Exception e) {
                            // If start throws, the recorder is stopped and the page is told that
                            // recording permission is missing.
                            audioRecorder.stop();
                            loadUrl("javascript:hollyRecordFailed('没有录音权限')");
                        }
                    } else {
                        loadUrl("javascript:hollyRecordFailed('当前暂无内存卡')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void recordCancel() {
            Log.i("WebChatSDK", "结束录音");

            post(new Runnable() {
                @Override
                public void run() {
                    // The page is notified first, even when no recording is pending.
                    loadUrl("javascript:hollyRecordCancel()");
                    if (stopRecordTask != null) {
                        // Removing the pending stop keeps StopRecordTask from uploading the
                        // cancelled recording.
                        handler.removeCallbacks(stopRecordTask);

                        audioRecorder.stop();
                        String filePath = audioRecorder.filePath;
                        if (filePath != null) {
                            // The partial file is deleted and its path cleared, so a later stop
                            // finds no path to upload.
                            new File(filePath).delete();
                            audioRecorder.filePath = null;
                        }
                    }
                }
            });
        }


        @JavascriptInterface
        public void recordStop() {
            Log.i("WebChatSDK", "停止录音");
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:hollyRecordStop()");

                    if (stopRecordTask != null) {
                        handler.removeCallbacks(stopRecordTask);

                        // The path is read before stop() and then uploaded; chatUrl lets a debug
                        // server setting replace the host, and RecordCallback receives the
                        // response.
                        String filePath = audioRecorder.filePath;
                        audioRecorder.stop();

                        HttpClient.getInstance().uploadFile(chatUrl("http://im.chat-service.example/open_platform/uploadVoiceFile"), filePath, new RecordCallback(XMWebView.this));
                    }
                }
            });
        }

        @JavascriptInterface
        public void getLocation() {
            post(new Runnable() {
                @Override
                public void run() {
                    String provider;

                    // getProviders(true) lists only enabled providers, and the network provider is
                    // preferred over GPS.
                    List<String> providers = locationManager.getProviders(true);
                    if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                        provider = LocationManager.NETWORK_PROVIDER;
                    } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                        provider = LocationManager.GPS_PROVIDER;
                    } else {
                        loadUrl("javascript:hollyGetLocationFailed('没有可用的位置提供器')");
                        return;
                    }

                    // Checked after the provider, so a missing provider is reported before a
                    // missing permission; both fine and coarse location are passed to
                    // hasPermissions.
                    if (!StorageUtils.hasPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                        loadUrl("javascript:hollyGetLocationFailed('没有定位权限')");
                        return;
                    }

                    try {
                        // minTime 0 and minDistance 0 ask for fixes as often as the provider has
                        // them, and LocationUpdater unregisters after the first. A
                        // SecurityException or any other failure is reported to the page.
                        locationManager.requestLocationUpdates(provider, 0, 0, locationUpdater);
                    } catch (Exception e) {
                        loadUrl("javascript:hollyGetLocationFailed('定位失败,可能没有定位权限')");
                    }
                }
            });
        }


    }

    /**
     * Stops and uploads the recording when run, for use as a delayed task on handler; recordStop
     * and recordCancel remove it from handler before they act.
     */
    public class StopRecordTask implements Runnable {

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so recordStop and recordCancel, which check this field, do
                    // nothing for a recording already stopped here.
                    stopRecordTask = null;
                    loadUrl("javascript:hollyRecordStop()");

                    String filePath = audioRecorder.filePath;
                    audioRecorder.stop();
                    HttpClient.getInstance().uploadFile(chatUrl("http://im.chat-service.example/open_platform/uploadVoiceFile"), filePath, new RecordCallback(XMWebView.this));
                }
            });
        }
    }

    public class LocationUpdater implements LocationListener {

        @Override
        public void onLocationChanged(final Location location) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Longitude is passed before latitude, each as a quoted string built from a
                    // double, for example hollyGetLocation('116.4','39.9').
                    loadUrl("javascript:hollyGetLocation('" + location.getLongitude() + "','" + location.getLatitude() + "')");


                    // Makes the request one-shot: updates are removed after the first fix while
                    // location permission is still granted.
                    if (StorageUtils.hasPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                        if (locationManager != null) {
                            locationManager.removeUpdates(locationUpdater);
                        }
                    }
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }


    /**
     * The chat server's URL: as written, or on the server the "chat_server" setting
     * (debug_preferences) names, e.g. "http://127.0.0.1:8080/".
     */
    public String chatUrl(String url) {
        SharedPreferences prefs = activity.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
        String server = prefs.getString("chat_server", "");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // Keeps the path after the host. In an http URL, "://" is at index 4, so the slash that
        // ends the host is searched for from index 7, and everything after that slash is appended
        // to server. A URL with no slash after the host gives -1 + 1 = 0, so the whole URL is
        // appended.
        return server + url.substring(url.indexOf('/', url.indexOf("://") + 3) + 1);
    }

    /**
     * Delivers a file chooser's result (request codes 65534, 65532, 65530) to the page's callback;
     * a cancelled or empty pick answers null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Android 5+ callback is answered here; without one, the result is dropped.
        if (uploadMessageForAndroid5 == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 65534 && data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            } else if (requestCode == 65532) {
                result = new Uri[]{Uri.fromFile(new File(StorageUtils.getPhotoPath(activity)))};
            } else if (requestCode == 65530) {
                result = new Uri[]{Uri.fromFile(new File(StorageUtils.getVideoDir(activity), "video.mp4"))};
            }
        }
        uploadMessageForAndroid5.onReceiveValue(result);
        // Cleared after one delivery, so a later result returns early and the callback is never
        // called twice.
        uploadMessageForAndroid5 = null;
    }

    /**
     * 根据accountId和chatId请求会话
     */
    public void requestChat(String channelId, String token, Map<String, String> attrs, final ChatCallback callback) {

        // The dialog cannot be cancelled by the user; InterfaceRequestCallback.onFail dismisses
        // it.
        showProgress("请稍后...", false);
        // channelId becomes accountId and token becomes chatId, both appended as given; chatUrl
        // may swap the host for the debug server.
        String url = new StringBuilder()
                .append(chatUrl("http://a1.chat-service.example/commonInte?md5=YOUR_MD5_KEY&flag=401&accountId="))
                .append(channelId)
                .append("&chatId=")
                .append(token)
                .toString();

        HttpClient.getInstance().requestGet(url, new InterfaceRequestCallback(attrs, callback));
    }

    /**
     * The chat-interface answer: loaded with params appended, or the failure reported.
     */
    public class InterfaceRequestCallback implements HttpClient.ResponseCallback<String> {
        public final XMWebView webView = XMWebView.this;
        public final Map<String, String> params;
        /**
         * The constructor casts the ChatCallback, so a callback of another type throws
         * ClassCastException at construction.
         */
        public final ChatActivity.ChatRequestCallback callback;

        public InterfaceRequestCallback(Map<String, String> params, ChatCallback callback) {
            this.params = params;
            this.callback = (ChatActivity.ChatRequestCallback) callback;
        }

        @Override
        public void onSuccess(final String content) {
            // JsonCallbackTask runs on the handler after 100 ms and gets the response together
            // with this object's params and callback.
            handler.postDelayed(new JsonCallbackTask(this, content), 100);
        }

        @Override
        public void onFail() {
            // Posted to handler so that the dialog and callback are touched on the handler's
            // thread, whatever thread HttpClient calls back on; the progress dialog is dismissed
            // before onRequestFailed runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    callback.onRequestFailed();
                }
            });
        }
    }

}
