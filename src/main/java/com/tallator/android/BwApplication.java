/*
 * Starts the AppsFlyer library when the process starts and keeps the conversion data it delivers
 * as a JSON string in a static field, which stays empty until the callback runs.
 */
package com.tallator.android;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.luckyspin.bigwinner.R;

import org.json.JSONObject;

import java.util.Map;

public class BwApplication extends Application {
    public static String appData = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerLib.getInstance().init(getString(R.string.af_dev_key), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each successful callback replaces the previous string, and the map's keys become
                // the JSON object's keys.
                appData = new JSONObject(conversionData).toString();
            }
        }, this);
        AppsFlyerLib.getInstance().start(this);
    }
}
