/*
 * Exposes static methods that forward requests to the BwMainActivity stored by setActivity.
 * setActivity must run before any other call that touches activity, or a NullPointerException
 * follows. Actions that change the UI are posted with runOnUiThread and return at once, while
 * getters read activity fields on the calling thread. A few helpers read the clipboard, network
 * state, the package version and string resources directly.
 */
package com.common.helper;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.tallator.android.BwMainActivity;
import com.luckyspin.bigwinner.R;

public class JsbTools {

    /**
     * Shared by every method here and replaced on each setActivity call.
     */
    static BwMainActivity activity;
    static String TAGNAME = "JsbTools";

    /**
     * volatile, so the value written by the UI-thread runnable in getClipText is visible to the
     * calling thread.
     */
    static volatile String clipText = "";

    /**
     * gameName and versionCode are only logged.
     */
    public static void setActivity(String gameName, int versionCode, BwMainActivity activity) {
        Log.d(TAGNAME, gameName + "========= setActivity =========" + versionCode);

        JsbTools.activity = activity;
    }

    /**
     * Posted to the UI thread, so this call returns before shareText runs. The other posting
     * methods below follow the same pattern.
     */
    public static void shareToApp(final String string) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.shareText(string);
            }
        });
    }

    public static void shareToWhatsapp(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.shareToWhatsApp(url);
            }
        });
    }

    public static void chatInWhatsApp(final String num) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通过whatsapp 与人邮聊
                activity.openWhatsAppChat(num);
            }
        });
    }

    public static void shareToFacebook(final String myLink) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通过facebook分享
                activity.shareToFacebook(myLink);
            }
        });
    }

    public static void sdkSwitchAccount() {
        Log.i(TAGNAME, "========= sdkSwitchAccount =========");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.logoutFacebookFromJs();
            }
        });
    }

    /**
     * The "/" action given to the constructor is replaced by ACTION_VIEW. The explicit component
     * names the settings class to open, and the request code is 0.
     */
    public static void openSetting() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                intent.setComponent(cm);
                intent.setAction(Intent.ACTION_VIEW);
                activity.startActivityForResult(intent, 0);
            }
        });
    }

    public static void afLogEvent(final String eventName, final String eventValue) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.trackEvent(eventName, eventValue);
            }
        });
    }

    /**
     * Like the getters below, this runs on the caller's thread without being posted.
     */
    public static String getSourceID() {
        return activity.getSourceChannel();
    }

    public static String getAppID() {
        return activity.packageName;
    }

    public static String getSystemVersion() {
        return activity.osVersion;
    }

    public static String getSystemModel() {
        return activity.deviceModel;
    }

    public static void downloadApp(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startDownload(url);
            }
        });
    }

    public static String getAppsflyerKey() {
        return BwMainActivity.getAppsFlyerDevKey();
    }

    public static String getDeviceMD5() {
        return activity.deviceHash;
    }

    public static String getDeviceUUID() {
        return activity.uniqueDeviceId;
    }

    /**
     * The argument is only logged. The result is the activity's androidId field.
     */
    public static String appMuId(final String af) {
        Log.d(TAGNAME, af);
        return activity.androidId;
    }

    static public void sdkLogin(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loginIfRequested(msg);
            }
        });
    }

    /**
     * The argument is only logged. The ID comes from AppsFlyerLib, using the activity as the
     * context.
     */
    public static String getAfUserID(final String af) {
        Log.d(TAGNAME, af);
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    public static String getAfConversionData(final String string) {
        return activity.getConversionData(string);
    }

    /**
     * Both arguments are only logged. It returns this app's own versionName, or "1.0.0" when the
     * package lookup fails.
     */
    public static String obtainAppVersion(final String apk, String tag) {
        Log.d(TAGNAME, apk);
        Log.d(TAGNAME, tag);
        String strVersion = "1.0.0";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), 0);
            strVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strVersion;
    }

    /**
     * Called directly, not posted to the UI thread. packageName is not used.
     */
    public static void openExplorer(final String url, final String packageName) {
        activity.openUrl(url);
    }

    /**
     * Waits a fixed 500 ms for the UI thread to read the clipboard, then returns clipText. If the
     * runnable has not run yet, or the clip has no text, the previous value is returned (initially
     * ""), because clipText is never cleared.
     */
    public static String getClipText() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData data = clipboard.getPrimaryClip();
                        if (data != null) {
                            // Only the first item of the primary clip is read.
                            ClipData.Item item = data.getItemAt(0);
                            if (item != null && item.getText() != null) {
                                Log.d(TAGNAME, "=====getClipText======" + item.getText().toString());
                                clipText = item.getText().toString();
                            }
                        }
                    }
                }
            });
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipText;
    }

    @SuppressLint("NewApi")
    public static void setClipText(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb == null)
                    return;
                // Replaces the primary clip with a plain-text clip labelled "text".
                cmb.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }

    /**
     * Returns false when the service is missing, no network is active, or the active network is
     * not Wi-Fi.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }

    public static boolean isConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Requires both isConnected() and the CONNECTED state on the active network.
            return networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    public static String getDeviceBrand() {
        return activity.deviceBrand;
    }

    /**
     * Feature flags come from string resources. Only the exact text "true" turns one on, and
     * unknown names give false.
     */
    public static boolean isNativeSupport(String args){
        switch (args){
            case "InAppUpgrade":
                return TextUtils.equals(activity.getResources().getString(R.string.InAppUpgrade), "true");
            case "NewWebView":
                return TextUtils.equals(activity.getResources().getString(R.string.NewWebView), "true");
            default:
                return false;
        }
    }

    /**
     * This method and the next two run directly on the caller's thread.
     */
    public static void sw_showTimeSelectView(final String parameters, final String tag) {
        activity.showDatePickerFromJs(parameters, tag);
    }

    public static void openStore(String url, String storePackage, String pkg_name) {
        activity.openStoreOrUrl(url, storePackage, pkg_name);
    }

    /**
     * arg2 is not used.
     */
    public static void sw_setScreenDir(String orientation, String arg2) {
        activity.setOrientation(orientation);
    }
}
