/*
 * Hosts a bundled H5 page in a WebView and bridges it to native features: location, photo picking
 * and upload, QQ/WeChat login, sharing, WeChat payment, push messages and a key-value cache. Page
 * JavaScript calls the object registered as "app" (AndroidtoJs). Native results go back by running
 * global JS functions such as ImageAdd, UserInfoByPlatform, AfterPay, JpushExtras, UrlSchemeInfo
 * and OpenLink, each passed one single-quoted string built with escapeJs. onCreate stores a
 * pending link and scheme parameters, and the first fully loaded page consumes and clears them in
 * onPageFinished. Fields such as uploadType, request_type, loginType and PayType are set by one JS
 * call and read later by the asynchronous callback that finishes the same flow.
 */
package sgbm.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sgbm.app.android.R;
import sgbm.app.android.common.BaseInfo;
import sgbm.app.android.common.Common;
import sgbm.app.android.event.JpushExtrasEvent;
import sgbm.app.android.event.PayResultEvent;
import sgbm.app.android.request.ImageRequest;
import sgbm.app.android.request.response.ImageResponse;
import sgbm.app.android.request.returninfo.ImageReturn;
import sgbm.app.android.service.ApkDownloadService;
import sgbm.app.android.ui.view.MyDialog;
import sgbm.app.android.utils.Base64Util;
import sgbm.app.android.utils.DialogUtil;
import sgbm.app.android.utils.SharedPreferencesUtil;
import sgbm.app.android.utils.StringUtil;

public class MainActivity extends Activity {

    /**
     * Extra keys read by initParam: a link to open after the page loads, and whether that link
     * goes to the page's OpenLink function (true) or to an external ACTION_VIEW intent (false).
     */
    public final static String INTENT_OPEN_LINK = "INTENT_OPEN_LINK";
    public final static String INTENT_IS_INNER = "INTENT_IS_INNER";

    private SgbmApplication application;
    private TextView demo_tv;
    private WebView mWebView;
    private MyDialog proDialog;
    private WebSettings mWebSettings;

    /**
     * Defaults to false when the extra is absent, so a pending link then opens outside the app.
     */
    private boolean isInner;
    /**
     * Pending link; a non-blank value means it has not yet been delivered. It is reset to empty
     * after the first fully loaded page, so later page loads do not repeat it.
     */
    private String openlink = "";
    /**
     * Query parameters from an sgbm scheme launch. They are held until a page load reaches 100%
     * progress, then sent to UrlSchemeInfo and set back to null.
     */
    private JSONObject schemeParam;
    /**
     * Photo settings copied from the JS selectPhoto call. max_select_count sets the gallery limit
     * and the selection mode. request_type is echoed back to the page and passed to the upload
     * request. uploadType picks local path (1), server upload (2) or base64 (3).
     */
    private int max_select_count;
    private String request_type;
    private int uploadType;
    /**
     * Batch counters. photo_select_count is the number of picked images, and uploaded_count rises
     * once per handled image, whether it succeeded or failed. ImageAdd is sent only when the two
     * become equal.
     */
    private int photo_select_count = 0;
    private int uploaded_count = 0;
    /**
     * Results for the current batch. A new array replaces it each time a picker result arrives.
     */
    private JSONArray pathlist = new JSONArray();

    private AMapLocation this_location;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    //微信支付
    private IWXAPI api;

    /**
     * Records which login call was used ("QQ" or "WX") before the auth request, and is sent back
     * with the profile in SendPlatformInfo.
     */
    private String loginType = "";

    /**
     * PayType from the last Pay call, echoed to AfterPay with the result code so the page can tell
     * which payment finished.
     */
    private String PayType = "";

    /**
     * Receives each fix (periodically per getDefaultOption, or after CallLocation restarts the
     * client) and writes coordinates and address parts to shared preferences under these keys. The
     * page gets no direct callback, and a null location leaves the previous values in place.
     */
    AMapLocationListener locationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                this_location = location;
                SharedPreferencesUtil.setString(MainActivity.this,"latitude",String.valueOf(location.getLatitude()));
                SharedPreferencesUtil.setString(MainActivity.this,"longitude",String.valueOf(location.getLongitude()));
                SharedPreferencesUtil.setString(MainActivity.this,"formattedAddress",location.getAddress());
                SharedPreferencesUtil.setString(MainActivity.this,"province",location.getProvince());
                SharedPreferencesUtil.setString(MainActivity.this,"city",location.getCity());
                SharedPreferencesUtil.setString(MainActivity.this,"district",location.getDistrict());
                SharedPreferencesUtil.setString(MainActivity.this,"street",location.getStreet());
                SharedPreferencesUtil.setString(MainActivity.this,"POIName",location.getPoiName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        application = (SgbmApplication)this.getApplication();
        // Registered before any page script can start a payment, so result events reach
        // onMessageEvent; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // initParam only stores pending work. onPageFinished consumes it once the asynchronous
        // load started in initWebView completes.
        initParam();
        // The client must be created here before startLocation, CallLocation and onDestroy use it.
        initLocation();
        startLocation();
        // Stores the version code, version name and device ID in shared preferences.
        initVersion();
        initWebView();

        //接受推送消息
        if(JPushInterface.isPushStopped(MainActivity.this)){
            // Resumes push delivery only when it was stopped; a running push service is left
            // alone.
            JPushInterface.resumePush(MainActivity.this);
        }

        //微信支付
        api = WXAPIFactory.createWXAPI(this, BaseInfo.WX_APP_ID);

        // Runs after loadUrl yet still in time, because page-load callbacks arrive on the main
        // thread after onCreate returns, so schemeParam is set before onPageFinished reads it.
        initSchemeUrl();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initLocation.
        locationClient.onDestroy();
        // Checked first so unregister runs only for a registered subscriber.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed here and routed through backPress, so the default finish never
        // runs directly.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            backPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks back through WebView history first; the activity closes only when there is no earlier
     * page.
     */
    private void backPress(){
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            this.finish();
        }
    }

    /**
     * 页面初始化设置参数
     */
    private void initParam(){
        //获取H5启动本页面时候上传的参数(情况包含需要直接打开url或者跳到app内模块)
        Bundle extras = getIntent().getExtras();
        // Both extras are optional. Without them openlink stays empty and isInner stays false, so
        // onPageFinished skips the link step.
        if (extras != null && extras.containsKey(INTENT_OPEN_LINK)) {
            openlink = extras.getString(INTENT_OPEN_LINK);
        }
        if (extras != null && extras.containsKey(INTENT_IS_INNER)) {
            isInner = extras.getBoolean(INTENT_IS_INNER);
        }
    }

    /**
     * 获取软件版本号和版本名称
     */
    private void initVersion() {
        // If any step throws, the remaining preference writes are skipped and startup continues.
        try {
            SharedPreferencesUtil.setString(MainActivity.this,"VersionCode",String.valueOf(Common.getVersionCode(MainActivity.this)));
            SharedPreferencesUtil.setString(MainActivity.this,"VersionName",Common.getVersionName(MainActivity.this));
            String imei = "";
            // From Android M, READ_PHONE_STATE is a runtime permission, so the ID is read only
            // when it is already granted; otherwise an empty imei is stored. Below M the
            // install-time grant applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否已有该权限
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {// 已经获得了该权限
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                }
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
            SharedPreferencesUtil.setString(MainActivity.this, "imei", imei);
        } catch (Exception e) {
        }
    }

    /**
     * 设置app的webview
     */
    private void initWebView(){
        mWebView = findViewById(R.id.web_view);
        //使webview支持h5
        mWebSettings = mWebView.getSettings();
        // A fixed 100% text zoom keeps the page layout independent of the system font scale.
        mWebSettings.setTextZoom(100);
        // Both directions of the bridge need JavaScript: page calls into "app", and the native
        // calls into page functions.
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Requiring getProgress() == 100 ignores finish events for partial loads.
                // schemeParam is nulled after sending so it reaches the page once.
                if (mWebView.getProgress() == 100 && schemeParam != null) {
                    SendUrlSchemeInfo(schemeParam);
                    schemeParam = null;
                }
                // The link follows the same one-shot rule. For example, launched with a web
                // address and INTENT_IS_INNER false, the first full load starts a VIEW intent and
                // clears openlink, so going back to this page does not reopen it.
                if (mWebView.getProgress() == 100 && !StringUtil.isBlank(openlink)) {
                    if(isInner){
                        // evaluateJavascript exists from KITKAT; older versions run the same
                        // script through a javascript: URL. The empty callback discards the
                        // script's return value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript("javascript:OpenLink('" + escapeJs(openlink) + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                        } else {
                            mWebView.loadUrl("javascript:OpenLink('" + escapeJs(openlink) + "')");
                        }
                    }else{
                        // If no app handles the link, the exception is swallowed and the link is
                        // still cleared below.
                        try {
                            Uri uri = Uri.parse(openlink);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }catch(Exception e){

                        }
                    }
                    openlink = "";
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //覆盖该方法使WebView在点击app内页面链接时依旧使用WebView打开，其他链接交给系统处理
                if(url != null && url.startsWith("file:///android_asset/")){
                    view.loadUrl(url);
                }else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch(Exception e){

                    }
                }
                return true;
            }

        });
        // Registered before the first loadUrl so the "app" object exists when the bundled page's
        // scripts run.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "app");
        mWebView.loadUrl("file:///android_asset/web/index.html");
    }

    /**
     * Builds the single location client and attaches the option and listener that every later fix
     * goes through.
     */
    private void initLocation(){
        //初始化定位
        locationClient = new AMapLocationClient(ContextUtil.getContext());
        //初始化定位参数
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * @desc:默认的定位参数
     * @return
     */
    private AMapLocationClientOption getDefaultOption(){
        // Continuous high-accuracy location with address lookup. An interval of 300000 ms gives
        // one fix every 5 minutes, and each network request gives up after 30000 ms (30 s).
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(300000);//可选，设置定位间隔，单位毫秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false //持续定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.//如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is static, so it sets the protocol for the location SDK as a whole,
        // not only for mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        return mOption;
    }

    /**
     * 开始定位
     */
    private void startLocation(){
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 打开选择框
     */
    public void selectPhoto() {
        // Reached from the JS bridge, whose calls do not run on the UI thread, so the chooser
        // dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] items = {"拍 照", "从相册选择"};
                DialogUtil.showSingleChoiceDialog(MainActivity.this, "上传图片", items, new DialogUtil.OnItemListener() {
                    @Override
                    public void onItemClick(int whichButton) {
                        // Index 0 is the camera entry and index 1 the album entry, matching the
                        // order of items; any other index does nothing.
                        if (whichButton == 0) {
                            takePhoto();
                        } else if (whichButton == 1) {
                            selectPhotoFromAlbum();
                        }
                    }
                });
            }
        });
    }

    private void takePhoto() {
        // A camera capture returns one image through onActivityResult under CHOOSE_REQUEST, the
        // same path the gallery uses.
        PictureSelector.create(MainActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .previewImage(false)
                .imageFormat(".png")
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void selectPhotoFromAlbum() {
        // With max_select_count 3 the gallery allows 1 to 3 images in multiple mode; a value of 0
        // or less selects single mode.
        PictureSelector.create(MainActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .compress(true)
                .maxSelectNum(max_select_count)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(max_select_count > 0 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**分享回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The share/login SDK sees every activity result first, including its own request codes.
        // Only successful picker results continue past this point.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                // A null or empty list leaves the previous batch state and dialog untouched.
                if (null != list && list.size() > 0) {
                    // Reset per batch. For example, picking 3 images sets photo_select_count to 3
                    // and uploaded_count to 0, so ImageAdd fires after the third image is handled.
                    pathlist = new JSONArray();
                    photo_select_count = list.size();
                    uploaded_count = 0;
                    // A new dialog is created for each batch, and InvisibleProDialog dismisses the
                    // latest one.
                    proDialog = new MyDialog(MainActivity.this);
                    proDialog.show();
                    for(LocalMedia media:list){
                        String compressPath = "";
                        // Prefers the compressed file when the picker produced one, otherwise the
                        // original path.
                        if (media.isCompressed()) {
                            compressPath = media.getCompressPath();
                        } else {
                            compressPath = media.getPath();
                        }
                        // Local paths are added synchronously, so the loop itself completes the
                        // batch.
                        if(uploadType == 1){//只上传本地路径
                            pathlist.add(compressPath);
                            uploaded_count++;
                            if(uploaded_count == photo_select_count){
                                SendImageUrl();
                                InvisibleProDialog();
                            }
                        }else if(uploadType == 2){//上传到服务器
                            // Each file is sent as the multipart field "aFile". Uploads do not
                            // wait for one another, and each callback advances the shared counter.
                            File file = new File(compressPath);
                            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            MultipartBody.Part body = MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
                            ImageRequest.ImageUpload(request_type,body,new ImageReturn() {
                                @Override
                                public void Callback(ImageResponse response) {
                                    // Only a "success" result adds the returned body. A failed
                                    // upload still counts, so the batch can finish with fewer
                                    // paths than images, for example 2 paths for 3 images.
                                    if ("success".equals(response.getResult())) {
                                        pathlist.add(response.getBody());
                                    }
                                    uploaded_count++;
                                    if(uploaded_count == photo_select_count){
                                        SendImageUrl();
                                        InvisibleProDialog();
                                    }
                                }
                            });
                        }else if(uploadType == 3){//上传成base64
                            // The whole encoded image goes into pathlist and then into the string
                            // passed to the page.
                            String base64=Base64Util.PathToBase64(compressPath);
                            pathlist.add(base64);
                            uploaded_count++;
                            if(uploaded_count == photo_select_count){
                                SendImageUrl();
                                InvisibleProDialog();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送图片的本地路径、远程地址或base64到H5
     */
    private void SendImageUrl(){
        // The page receives one JSON string holding "path" (the batch array) and "type"
        // (request_type). escapeJs keeps its quotes and backslashes from ending the single-quoted
        // JS literal.
        JSONObject data = new JSONObject();
        data.put("path",pathlist);
        data.put("type",request_type);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.evaluateJavascript("javascript:ImageAdd('"+escapeJs(data.toJSONString())+"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }else{
            mWebView.loadUrl("javascript:ImageAdd('"+escapeJs(data.toJSONString())+"')");
        }
    }

    /**
     * 发送第三方平台提供的信息到H5
     * @param data
     */
    private void SendPlatformInfo(Map<String,String> data){
        // Forwards only loginType plus the uid, name, gender and iconurl entries of the auth
        // result map.
        JSONObject object = new JSONObject();
        object.put("loginType",loginType);
        object.put("uid",data.get("uid"));
        object.put("name",data.get("name"));
        object.put("gender",data.get("gender"));
        object.put("iconurl",data.get("iconurl"));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.evaluateJavascript("javascript:UserInfoByPlatform('"+escapeJs(object.toJSONString())+"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }else{
            mWebView.loadUrl("javascript:UserInfoByPlatform('"+escapeJs(object.toJSONString())+"')");
        }
    }

    /**
     * 获取接受的推送消息，发送到H5.
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JpushExtrasEvent event) {
        // MAIN thread mode lets this handler touch the WebView directly.
        SendJpushExtrasInfo(event.getExtras());
    }

    /**
     * 接受微信支付结果，发送到H5
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResultEvent event) {
        // The code goes to AfterPay together with the PayType stored by the last Pay call.
        SendPayResultInfo(event.getCode());
    }

    /**
     * 发送推送信息到h5
     * @param extras
     */
    private void SendJpushExtrasInfo(String extras){
        // The push extras string is passed through as is, only escaped for the JS literal.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.evaluateJavascript("javascript:JpushExtras('"+escapeJs(extras)+"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }else{
            mWebView.loadUrl("javascript:JpushExtras('"+escapeJs(extras)+"')");
        }
    }
    /**
     * 发送scheme url到H5
     * @param data
     */
    private void SendUrlSchemeInfo(JSONObject data) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.evaluateJavascript("javascript:UrlSchemeInfo('"+escapeJs(data.toJSONString())+"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }else{
            mWebView.loadUrl("javascript:UrlSchemeInfo('"+escapeJs(data.toJSONString())+"')");
        }
    }

    /**
     * 微信支付结果发送到H5
     * @param code
     */
    private void SendPayResultInfo(int code){
        // Produces a JSON object such as PayType "order" with PayResult 0 for the page's AfterPay
        // function.
        JSONObject object = new JSONObject();
        object.put("PayType",PayType);
        object.put("PayResult",code);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.evaluateJavascript("javascript:AfterPay('"+escapeJs(object.toJSONString())+"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }else{
            mWebView.loadUrl("javascript:AfterPay('"+escapeJs(object.toJSONString())+"')");
        }
    }

    /**
     * 转义文本，使其可放入JS单引号字符串中
     */
    private static String escapeJs(String text){
        // Backslashes are doubled first; replacing quotes before that would double the escapes
        // just added. For example, it's becomes it\'s, and a line break becomes the two characters
        // \n. A null argument yields the text "null".
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 隐藏等待框
     */
    public void InvisibleProDialog(){
        // The null check covers calls made before any batch has created a dialog.
        if(proDialog != null){
            proDialog.dismiss();
        }
    }

    /**
     * 处理scheme跳转
     */
    private void initSchemeUrl(){
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        // Only intents with the sgbm scheme and a data URI are handled. Every query parameter is
        // copied, so a query id=5&t=a gives {"id":"5","t":"a"}; for a repeated key,
        // getQueryParameter keeps the first value.
        if (uri != null && "sgbm".equals(scheme)) {
            JSONObject param = new JSONObject();
            for(String key: uri.getQueryParameterNames()){
                param.put(key,uri.getQueryParameter(key));
            }
            schemeParam = param;
        }
    }

    /**
     * 授权回调
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The profile goes to the page before the toast. loginType was set by LoginByQQ or
            // LoginByWX just before the request.
            SendPlatformInfo(data);
            Toast.makeText( MainActivity.this , "授权成功" , Toast.LENGTH_SHORT).show();
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Errors and cancellations only show a toast; the page is not notified.
            Toast.makeText( MainActivity.this , "授权失败："+t.getMessage() , Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( MainActivity.this , "你取消当前授权操作" , Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Page JavaScript calls these methods as app.<name>, off the UI thread, so the ones that touch
     * UI hop over with runOnUiThread. Arguments arrive as JSON strings parsed with org.json, and
     * parse exceptions are swallowed.
     */
    public class AndroidtoJs {
        /**
         * 显示预览图片界面
         * @param data
         */
        @JavascriptInterface
        public void ShowPrePhoto(String data){
            // Expects {"urls":[...]}. The preview activity starts only if the whole array parses.
            ArrayList<String> list= new ArrayList<>();
            try {
                org.json.JSONObject result = new org.json.JSONObject(data);
                org.json.JSONArray jsonArray = result.getJSONArray("urls");
                for(int i=0;i<jsonArray.length();i++){
                    list.add(jsonArray.getString(i));
                }
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ShowPrePhotoActivity.class);
                intent.putStringArrayListExtra(ShowPrePhotoActivity.Intent_urlList, list);
                startActivity(intent);
            }catch(Exception e){
            }
        }

        /**
         * 获取经纬度
         */
        @JavascriptInterface
        public void CallLocation(){
            // Restarts the running client, which triggers a fresh fix in locationListener; the
            // result is only written to preferences, not pushed to the page.
            locationClient.startLocation();
        }

        /**
         * qq登录
         */
        @JavascriptInterface
        public void LoginByQQ() {
            // loginType is set before the request so the asynchronous completion in authListener
            // reports the right platform.
            loginType = "QQ";
            UMShareAPI.get(MainActivity.this).getPlatformInfo(MainActivity.this, SHARE_MEDIA.QQ, authListener);
        }

        /**
         * 微信登录
         */
        @JavascriptInterface
        public void LoginByWX() {
            loginType = "WX";
            UMShareAPI.get(MainActivity.this).getPlatformInfo(MainActivity.this, SHARE_MEDIA.WEIXIN, authListener);
        }

        /**
         * app版本升级
         * @param url
         */
        @JavascriptInterface
        public void apkDownload(String url){
            // Hands the download address to ApkDownloadService and returns at once.
            Intent intent = new Intent();
            intent.setClass(MainActivity.this,ApkDownloadService.class);
            intent.putExtra(ApkDownloadService.INTENT_URL,url);
            startService(intent);
        }

        /**
         * 在浏览器中打开指定链接地址
         * @param link
         */
        @JavascriptInterface
        public void openUrl(String link){
            // Links that fail to parse or that no app handles are ignored.
            try {
                Uri uri = Uri.parse(link);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }catch(Exception e){

            }
        }

        /**
         * 登录之后缓存保存key,value,app自动对token和userid特殊处理
         * @param data
         */
        @JavascriptInterface
        public void setCache(String data){
            // Expects a JSON object with "key" and "value" strings.
            String key="",value="";
            try {
                org.json.JSONObject object = new org.json.JSONObject(data);
                key = object.getString("key");
                value = object.getString("value");
            }catch (Exception e){

            }
            SharedPreferencesUtil.setString(MainActivity.this,key,value);
            // token is mirrored into BaseInfo.token, and userId becomes the push alias, in both
            // cases only for a non-blank value.
            if("token".equals(key) && !StringUtil.isBlank(value)) {//token保留在全局
                BaseInfo.token = value;
            }
            if("userId".equals(key) && !StringUtil.isBlank(value)){//设置极光推送userid
                JPushInterface.setAlias(MainActivity.this,1,value);
            }
        }

        /**
         * 根据key获取缓存值,app自动对token和userid特殊处理
         * @param key
         * @return
         */
        @JavascriptInterface
        public String getCache(String key){
            // Unlike setCache, token is copied to BaseInfo.token even when blank, so a stored
            // empty token also empties the global.
            String content = SharedPreferencesUtil.getString(MainActivity.this,key);
            if("token".equals(key)) {//token保留在全局
                BaseInfo.token = content;
            }
            if("userId".equals(key) && !StringUtil.isBlank(content)){//设置极光推送userid
                JPushInterface.setAlias(MainActivity.this,1,content);
            }
            return content;
        }

        /**
         * 根据key清除缓存
         * @param key
         */
        @JavascriptInterface
        public void clearCache(String key){
            // Removes only the stored value; BaseInfo.token and the push alias are left unchanged.
            SharedPreferencesUtil.remove(MainActivity.this,key);
        }

        /**
         * 调取微信支付
         * @param data
         */
        @JavascriptInterface
        public void Pay(final String data){
            // Runs on the UI thread. PayType is stored first, so it changes even if a later field
            // is missing and the request is never sent; all seven payment fields must parse before
            // sendReq.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        org.json.JSONObject result = new org.json.JSONObject(data);
                        PayType = result.getString("PayType");
                        PayReq request = new PayReq();
                        request.appId = result.getString("appid");
                        request.partnerId = result.getString("partnerid");
                        request.prepayId= result.getString("prepayid");
                        request.nonceStr= result.getString("noncestr");
                        request.timeStamp= result.getString("timestamp");
                        request.packageValue = result.getString("package");
                        request.sign= result.getString("sign");
                        request.extData	= "app data"; // optional
                        api.sendReq(request);
                    }catch(Exception e){

                    }

                }
            });
        }

        /**
         * 上传照片
         * @param data
         */
        @JavascriptInterface
        public void selectPhoto(String data){
            // All three settings must parse before the chooser opens. They stay set for the
            // onActivityResult that follows.
            try {
                org.json.JSONObject result = new org.json.JSONObject(data);
                max_select_count = result.getInt("max_select_count");
                request_type = result.getString("request_type");
                uploadType = result.getInt("uploadType");
                MainActivity.this.selectPhoto();
            }catch(Exception e){

            }
        }

        /**
         * 分享接口
         * @param data
         */
        @JavascriptInterface
        public void GoShare(String data){
            // shareType "Web" shares shareLink with shareTitle and the app icon as thumbnail.
            // "Image" shares the shareImage value with the same thumbnail. Any other type does
            // nothing. Both offer the same four targets and ignore the share outcome.
            try {
                org.json.JSONObject result = new org.json.JSONObject(data);
                String shareType = result.getString("shareType");
                if("Web".equals(shareType)) {//分享链接
                    UMImage uthumb = new UMImage(MainActivity.this, R.mipmap.ic_launcher);//缩略图
                    UMWeb web = new UMWeb(result.getString("shareLink"));
                    web.setTitle(result.getString("shareTitle"));//标题
                    web.setThumb(uthumb);  //缩略图
                    new ShareAction(MainActivity.this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                }
                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                }
                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                }
                            })
                            .open();//弹出分享界面
                }else if("Image".equals(shareType)){//分享图片
                    UMImage uthumb = new UMImage(MainActivity.this, R.mipmap.ic_launcher);//缩略图
                    UMImage image = new UMImage(MainActivity.this, result.getString("shareImage"));//网络图片
                    image.setThumb(uthumb);
                    new ShareAction(MainActivity.this)
                            .withMedia(image)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                }
                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                }
                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                }
                            })
                            .open();//弹出分享界面
                }
            }catch(Exception e){

            }
        }

    }
}
