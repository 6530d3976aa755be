// Stand-in for the AppsFlyer attribution SDK's conversion listener (the ad service is not rebuilt here).
package com.appsflyer;

import java.util.Map;

/**
 * Only the success callback exists here; the SDK's listener also declares failure and app-open
 * attribution callbacks.
 */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);
}
