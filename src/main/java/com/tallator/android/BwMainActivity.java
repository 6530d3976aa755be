/*
 * Hosts the Cocos2d-x game and serves as the native side of its JavaScript bridge. It registers
 * itself with JsbTools under "mainActivity" and exposes static and instance methods that the
 * script layer calls, answering by evaluating JsbTools.* functions on the GL thread. onCreate sets
 * the static instance, builds the SDK callback manager, caches device facts, logs an app-open
 * event and starts the storage permission flow, whose success sends device ids back to JavaScript.
 * Other paths cover Facebook login and sharing, text sharing, store or URL opening, a date picker,
 * and an APK download that reports progress and hands the finished file to the system installer.
 * Almost every helper reads the static instance, so none may run before onCreate assigns it.
 */
package com.tallator.android;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.bigkoo.alertview.AlertView;
import com.common.helper.DeviceIdentifier;
import com.common.helper.JsbTools;
import com.facebook.a_2;
import com.facebook.e;
import com.facebook.g;
import com.facebook.i;
import com.facebook.login.n;
import com.facebook.login.p;
import com.facebook.share.b.f;
import com.facebook.share.b.t;
import com.facebook.share.b.u;
import com.luckyspin.bigwinner.R;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class BwMainActivity extends Cocos2dxActivity{
    static String logTag = "BwMainActivity";
    /**
     * Remembered by startDownload so that the 4999 permission result can resume the download, or
     * fall back to opening the URL. Empty means no download is waiting.
     */
    public static String pendingUrl = "";
    public static String osVersion = "";
    public static String deviceModel = "";
    public static String deviceBrand = "";
    public static String androidId = "";
    public static String packageName = "";
    /**
     * Filled by sendDeviceIdsToJs. It stays empty while WRITE_EXTERNAL_STORAGE is not granted.
     */
    public static String uniqueDeviceId = "";
    public static String deviceHash = "";
    /**
     * Assigned only in onCreate, and only when this activity is the task root. Every static helper
     * dereferences it.
     */
    public static BwMainActivity instance = null;
    /**
     * Created in initSdks before either callback is registered. onActivityResult feeds every
     * result into it so the registered login and share callbacks fire.
     */
    public static e callbackManager;

    private static com.facebook.share.c.a shareDialog;

    /**
     * Reset by downloadFile and set by installApk. While it is set, the copy loop in
     * saveResponseToFile stops after its current write.
     */
    private static boolean installStarted = false;

    /**
     * Started for a result, so returning from the settings screen with code 2222 lands in
     * onActivityResult, which re-runs requestStoragePermission.
     */
    private void openAppSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Type 2 selects the device-default light theme, and any other value selects the holo light
     * theme. DatePickerDialog takes a zero-based month, so a JSON "month" of 2 opens on March.
     */
    private void showDatePicker(int type, int y, int month, int day) {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickerYear, int pickerMonth, int pickerDayOfMonth) {
                Toast.makeText(instance, pickerYear + "-" + (pickerMonth + 1) + "-" + pickerDayOfMonth, Toast.LENGTH_SHORT).show();

                // The month goes to JavaScript zero-based, while the toast adds one. Picking 5
                // March 2024 shows "2024-3-5" but sends "2024","2","5".
                final String script = String.format("JsbTools.dateSelectBack(\"%d\",\"%d\",\"%d\");", pickerYear,pickerMonth,pickerDayOfMonth);
                // The script engine is driven from the GL thread, so every evalString in this
                // class is posted there rather than run on the UI thread.
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
            }
        };
        DatePickerDialog datePickerDialog;
        if (type != 2) {
            datePickerDialog = new DatePickerDialog(instance, DatePickerDialog.THEME_HOLO_LIGHT, dateListener, y, month, day);
        } else {
            datePickerDialog = new DatePickerDialog(instance, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateListener, y, month, day);
        }
        datePickerDialog.show();
    }

    /**
     * Marks the download as finished before launching, so the copy loop in saveResponseToFile
     * exits on its next pass.
     */
    private void installApk(File apkFile) {
        installStarted = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so each branch sets exactly one flag.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //以content://开头的Uri
            uri = FileProvider.getUriForFile(this, instance.getPackageName() + ".fileprovider", apkFile);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //以file://开头的Uri
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Runs on the OkHttp callback thread and copies the body in 2048-byte chunks. After every
     * chunk it posts the bytes written so far and the total to JsbTools.downloadProgress.
     */
    private void saveResponseToFile(Response response, File targetFile) throws FileNotFoundException {
        InputStream is = response.body().byteStream();
        FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
        byte[] buffer = new byte[2048];
        int len = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                if(installStarted){
                    return;
                }
                // FileOutputStream writes straight through without buffering, so
                // targetFile.length() counts the bytes written so far. For example, after three
                // full chunks it sends "6144" along with the content length.
                final String script = String.format("JsbTools.downloadProgress(\"%s\",\"%s\");", targetFile.length(), response.body().contentLength());
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });

                // The install starts when the file size equals the declared length. When the
                // server sends no length, contentLength() is -1, the sizes never match, and no
                // install is started from here.
                if (targetFile.length() == response.body().contentLength()) {
                    installApk(targetFile);
                }
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            is.close();

        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, "Download failed.", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        } finally {
            response.close();
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the session to the script layer as two values read from the token plus the constant
     * "1". It is used both for an existing token and for the login callback's success result.
     */
    private static void loginWithFacebookToken(a_2 accessToken) {
        final String script = String.format("JsbTools.sdkPlatLogin(\"%s\",\"%s\",\"%s\");", accessToken.m(), accessToken.d(), "1");
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Reports "simulator" instead of Build.MODEL whenever EmulatorDetectUtil.a(instance) returns
     * true. A null model becomes "".
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        model = model == null ? "" : model;
        if (EmulatorDetectUtil.a(instance)) {
            model = "simulator";
        }
        return model;
    }

    public static String getAppPackageName() {
        return instance.getPackageName();
    }

    /*
     * 参数为json字符串
     * {
     * "imgPath":"",
     * "shareUrl": "",
     * "shareType": 1
     * }
     * */
    public static void shareToFacebook(String parameters){
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            int shareType = jsonObject.getInt("shareType");
            String url = jsonObject.getString("shareUrl");
            String absoluteFileName = jsonObject.getString("imgPath");

            if(shareType == 2){
                // A false result from this static check on the content class aborts the share
                // silently.
                if(!com.facebook.share.c.a.a(u.class)){
                    return;
                }else{
                    Bitmap image = BitmapFactory.decodeFile(absoluteFileName);
                    // decodeFile returns null for a missing or undecodable image, and the photo
                    // share is then skipped.
                    if(image == null){
                        return;
                    }
                    t photo = new t.a().a(image).c();
                    u content = new u.a()
                            .a(photo)
                            .a();
                    com.facebook.share.c.a.a(instance, content);
                }
            }else if(shareType == 1){
                if(!com.facebook.share.c.a.a(f.class)){
                    return;
                }else{
                    f content = new f.a()
                            .a(Uri.parse(url))
                            .a();
                    com.facebook.share.c.a.a(instance, content);
                }
            }
        } catch (JSONException e) {
            return;
        }
    }

    /*
     * global javascript function JsbTools.sdkPlatLogin
     * */
    public static void loginFacebook(){
        a_2 accessToken = a_2.a();
        boolean isLoggedIn = accessToken != null && !accessToken.o();

        if(isLoggedIn){
            loginWithFacebookToken(accessToken);
        }else{
            n manager = n.a();
            manager.d();
            manager.a(manager.c());
            manager.a(manager.b());
            manager.a(instance, Arrays.asList("public_profile"));
        }
    }

    public static void shareText(String data){
        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, data);
        send.setType("text/plain");
        instance.startActivity(send);
    }

    public static void logoutFacebook(){
        n.a().d();
    }

    /**
     * Limits the chooser to the WhatsApp package. When it is absent, ActivityNotFoundException is
     * turned into a script tip keyed "Tips_InstallWhatsApp".
     */
    public static void shareToWhatsApp(String data){
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, data);
        try {
            instance.startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            final String script = String.format("JsbTools.showNativeTips(\"%s\");", "Tips_InstallWhatsApp");
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });

        }
    }

    /**
     * Any failure, including a missing app or a bad URL, is swallowed without feedback.
     */
    public static void openWhatsAppChat(String url){
        try{
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setPackage("com.whatsapp");
            instance.startActivity(i);
        } catch (Exception e){

        }
    }

    public static String getAppsFlyerDevKey(){
        return instance.getResources().getString(R.string.af_dev_key);
    }

    /**
     * The argument is only logged. The result is whatever BwApplication.appData holds at call
     * time.
     */
    public static String getConversionData(String message) {
        Log.d(logTag, message);
        return BwApplication.appData;
    }

    /**
     * Both storage permissions must already be held to skip the request. Otherwise the
     * PermissionGen request with code 2222 completes through onRequestPermissionsResult into
     * onStoragePermissionGranted or onStoragePermissionDenied.
     */
    private void requestStoragePermission(){
        Log.e(logTag, "===requestPermission");
        if (hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sendDeviceIdsToJs();
        }
        else {
            PermissionGen.with(BwMainActivity.this)
                    .addRequestCode(2222)
                    .permissions(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    private void initSdks(){
        // Must run before both registrations, because each passes callbackManager to its SDK
        // object.
        callbackManager = e.a.a();
        registerFacebookLoginCallback();
        registerFacebookShareCallback();
    }

    /**
     * Clears installStarted before enqueuing, so a new download is not cut short by the previous
     * install. A network failure only shows a toast; a response of any HTTP status is written to
     * the file.
     */
    private void downloadFile(final String url){
        Request request = new Request.Builder().url(url).build(); //创建请求对象
        installStarted = false;

        OkHttpClient okHttpClient = new OkHttpClient();

        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() { //请求加入调度，重写回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "Network request failed!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws FileNotFoundException {
                File targetFilePath = getDownloadTarget(url);
                saveResponseToFile(response, targetFilePath);
            }
        });
    }

    /**
     * Keeps everything after the last slash, query string included. " a/b/game.apk " gives
     * "game.apk", and a URL with no slash gives the whole trimmed string because lastIndexOf
     * returns -1.
     */
    private String extractFileName(String url){
        url = url.trim();
        return url.substring(url.lastIndexOf("/")+1);
    }

    private void registerJsActivity(){
        JsbTools.setActivity("mainActivity", 1,instance);
    }

    /**
     * Uses the app-specific external Downloads directory, so the same file name is overwritten by
     * a later download.
     */
    private File getDownloadTarget(String url){
        return new File(instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), extractFileName(url));
    }
    //region cache the device specific info
    private void initAppData(){
        trackAppOpen();
        collectDeviceInfo();
    }

    /**
     * Both values depend on WRITE_EXTERNAL_STORAGE, so they are sent as empty strings if this runs
     * without it.
     */
    private void sendDeviceIdsToJs(){
        deviceHash = getDeviceHash();
        uniqueDeviceId = getUniqueDeviceId();
        final String script = String.format("JsbTools.deviceIdBack(\"%s\",\"%s\");", uniqueDeviceId, deviceHash);
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    private static void registerFacebookLoginCallback() {
        // Callback registration
        n.a().a(callbackManager, new g<p>() {
            @Override
            public void a(p loginResult) {
                loginWithFacebookToken(loginResult.a());
            }

            @Override
            public void a() {
            }

            @Override
            public void a(i exception) {
                if (exception instanceof com.facebook.f) {
                    n.a().d();
                }
            }
        });
    }

    private static void registerFacebookShareCallback(){
        // Built from instance, so this must run after onCreate assigns it. All three share
        // outcomes are ignored.
        shareDialog = new com.facebook.share.c.a(instance);
        shareDialog.a(callbackManager, new g<com.facebook.share.a_2.a>() {
            @Override
            public void a() {

            }

            @Override
            public void a(i e) {

            }

            @Override
            public void a(com.facebook.share.a_2.a result) {


            }
        });
    }

    /**
     * Caches the values in the static fields. getDeviceModel and getAppPackageName read instance,
     * which onCreate sets before calling initAppData.
     */
    private void collectDeviceInfo(){
        osVersion = android.os.Build.VERSION.RELEASE;
        deviceModel = getDeviceModel();
        deviceBrand = android.os.Build.BRAND;
        androidId = instance.getAndroidId("45232");
        packageName = instance.getAppPackageName();
    }
    //endregion

    public Boolean hasPermission(Context context,String permission){
        // Below Android M, permissions are granted at install time, so the check always passes
        // there.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
            return true;
        if(ContextCompat.checkSelfPermission(context,permission)== PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE this returns "", and getDeviceHash then returns "" as well.
     */
    public String getUniqueDeviceId(){
        if(hasPermission(instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return DeviceIdentifier.getUniqueIdentifier(instance);
        return "";
    }

    /**
     * Produces 32 lowercase hex characters by mapping each signed byte to 0..255 and zero-padding.
     * A byte of -1 becomes 255 and then "ff", and a byte of 10 becomes "0a". It returns null if
     * hashing throws.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                int value = messageDigest[i];
                if(value<0){
                    value += 256;
                }

                if (value < 16)
                    hexString.append("0");

                hexString.append(Integer.toHexString(value));
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // region AppsFlyer tracking events
    public  void  trackEvent(String name, String parameters){
        // Blank or whitespace-only parameters log the event with no value map.
        if(parameters.trim().isEmpty()){
            AppsFlyerLib.getInstance().logEvent(instance, name, null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            // Copies only top-level keys. Nested objects and arrays stay as JSONObject or
            // JSONArray values in the map. Malformed JSON drops the event silently.
            Iterator<?> keys = jsonObject.keys();
            Map<String, Object> map = new HashMap<>();
            while( keys.hasNext()){
                String key = String.valueOf(keys.next());
                Object obj = jsonObject.get(key);
                map.put(key,obj);
            }
            AppsFlyerLib.getInstance().logEvent(instance, name, map);
        } catch (Exception e) {
        }
    }
    // endregion AppsFlyer tracking events

    public void openStoreOrUrl(final String url, final String storePackage, String checkValue){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(
                            Uri.parse("market://details?id=" + instance.getPackageName()));
                    intent.setPackage(storePackage);
                    if (intent.resolveActivity(instance.getPackageManager()) == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(instance.getPackageManager()) == null)
                            return;
                    }
                    instance.startActivity(intent);
                }catch (android.content.ActivityNotFoundException ex) {
                }
            }
        });
    }
    /*
     * global javascript function JsbTools.deviceIdBack
     * */
    public String getDeviceHash(){
        String deviceId = getUniqueDeviceId();
        if(deviceId.isEmpty()){
            return "";
        }else{
            return md5(deviceId + instance.getPackageName());
        }
    }

    /*
     * global javascript function JsbTools.downloadProgress
     * */
    public void startDownload(String url){
        BwMainActivity.pendingUrl = url;
        try{
            if(ContextCompat.checkSelfPermission(instance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(instance, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4999);
            }else{
                downloadFile(url);
            }
        }catch (Exception e){
            ActivityCompat.requestPermissions(instance, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4999);
        }
    }

    /*
     * 参数为json字符串
     * {
     * "dialogType": 4,
     * "year": 2024
     * "month": 2,
     * "day": 12
     * }
     * */
    public void showDatePickerFromJs(final String parameters,final String msg){
        Log.d(logTag, msg);
        // The dialog must be created on the UI thread, so parsing and showing are both posted
        // there. A missing key or bad JSON means no picker appears.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(parameters);
                    int dialogType = jsonObject.getInt("dialogType");
                    int defaultYear = jsonObject.getInt("year");
                    int defaultMonth = jsonObject.getInt("month");
                    int defaultDay = jsonObject.getInt("day");
                    showDatePicker(dialogType,defaultYear,defaultMonth, defaultDay);
                } catch (Exception e) {
                }
            }
        });
    }

    public void loginIfRequested(String check){
        // Only the exact string "1" starts a login; any other value, including " 1", is ignored.
        if(check.equals("1")){
            loginFacebook();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @PermissionFail(requestCode = 2222)
    public void onStoragePermissionDenied(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        // A false rationale flag after a denial means the system will not show the prompt again.
        // The user is sent to the app settings page, and returning from it re-runs the check
        // through onActivityResult.
        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertView alertView = new AlertView("Prompt", getResources().getString(R.string.permission_forward_settings), null, null, new String[]{getString(R.string.ok)}, this, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        openAppSettings(2222);
                    }
                }
            });
            alertView.show();
        } else {
            // Otherwise the reason is explained and the request repeats, so the flow keeps looping
            // until the permission is granted.
            AlertView alertView = new AlertView("Prompt", getResources().getString(R.string.permission_request_reason), null, null, new String[]{getString(R.string.ok)}, this, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        requestStoragePermission();
                    }
                }
            });
            alertView.show();
        }
    }

    @PermissionSuccess(requestCode = 2222)
    public void onStoragePermissionGranted(){
        sendDeviceIdsToJs();
    }

    public  void logoutFacebookFromJs(){
        logoutFacebook();
    }

    /**
     * The argument is only logged. A null, empty or failed lookup all yield "".
     */
    public  String getAndroidId(String msg){
        Log.d(logTag, msg);
        try {
            String androidId = Settings.Secure.getString(instance.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.length() == 0){
                return "";
            } else {
                return androidId;
            }
        } catch (Throwable e) {
        }
        return "";
    }

    public void trackAppOpen(){
        AppsFlyerLib.getInstance().logEvent(instance, "openapp", null);
    }

    /**
     * Only an exact "H" selects sensor landscape. Any other value, including "h", selects sensor
     * portrait.
     */
    public void setOrientation(final String orientation){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(orientation.equals("H")){
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }else{
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });
    }

    public String getSourceChannel(){
        return  getResources().getString(R.string.source);
    }

    /**
     * Posted to the UI thread. A URI that no app can open is dropped silently.
     */
    public  void openUrl(final String url){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    instance.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded here, not only SDK results, so login and share callbacks
        // receive their results. Code 2222 marks a return from the settings screen.
        callbackManager.a(requestCode, resultCode, data);
        if(requestCode == 2222){
            requestStoragePermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is delegated entirely to the script layer. The activity does not finish
        // here.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("JsbTools.onBackPressed()");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that lands on an existing task closes itself before touching instance or the
        // SDKs, so the running copy keeps its state.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Must come first, because initSdks, registerJsActivity and initAppData all read instance.
        instance = this;
        initSdks();
        registerJsActivity();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        initAppData();
        // Starts the permission flow last. When both permissions are already held, device ids
        // reach JavaScript immediately.
        requestStoragePermission();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For 4999, only the first result, READ_EXTERNAL_STORAGE because it is listed first,
        // decides. A grant resumes the download, and a denial opens the same URL externally
        // instead.
        if(requestCode==4999){
            if(pendingUrl.equals("")){
                return;
            }
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                downloadFile(pendingUrl);
            }else{
                openUrl(pendingUrl);
            }
        }else if(requestCode==2222){
            // Code 2222 is handed to PermissionGen, which dispatches to the annotated success or
            // failure method.
            PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
