/*
 * Returns a device identifier, working it out once per process and caching it in a static field.
 * The lookup order is the app's SharedPreferences, then a system_id file in public storage found
 * through ExternalIdStorage, then a new ID derived from ANDROID_ID. Whatever is found is written
 * back to preferences. Every fresh computation also schedules a background task that copies the ID
 * into each storage location that lacks one.
 */
package com.common.helper;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceIdentifier {
    /**
     * An empty string means the ID has not been worked out yet. getUniqueIdentifier fills it on
     * first use.
     */
    private static String uniqueIdentifier = "";

    private DeviceIdentifier() {
    }

    private static synchronized String generateUniqueIdentifier(Context context) {
        String uniqueId;
        String packageName = context.getPackageName();

        String prefsName = packageName + ".prefs";
        String idKey = packageName + ".deviceid";

        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String sharedId = sharedPreferences.getString(idKey, null);

        // The storage permissions are checked only on this path, so a device that already has a
        // stored preference value never needs them.
        if (sharedId == null || sharedId.length() == 0) {
            if (!hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_EXTERNAL_STORAGE' permission.");
            }
            if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                throw new RuntimeException("Please determine whether have been granted 'android.permission.WRITE_EXTERNAL_STORAGE' permission.");
            }

            // 优先读取存在的 system_id 文件
            uniqueId = ExternalIdStorage.readExistingId(context);

            if (uniqueId == null || uniqueId.length() == 0) {
                // 无可用 ID 则使用 ANDROID_ID 生成 ID
                uniqueId = ExternalIdStorage.generateDeviceId(context);
            }

            // apply() writes to disk asynchronously, but the in-memory preference map updates at
            // once, so a later read in this process sees the value.
            sharedPreferences.edit().putString(idKey, uniqueId).apply();
        } else {
            uniqueId = sharedId;
        }

        // 存储所有文件仓库(因为已经存在的话，也要保存一下)
        ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
        // This runs even when the preference lookup succeeded, so locations whose copy was deleted
        // get refilled. A new single-thread executor is made per call and shut down right away, so
        // its thread ends after this one task.
        singleThreadPool.execute(new IdSaveTask(context, uniqueId));
        singleThreadPool.shutdown();

        return uniqueId;
    }

    public static String getUniqueIdentifier(Context context) {
        // TextUtils.isEmpty also treats a null cache value as not yet computed.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            if (context == null) {
                throw new IllegalArgumentException("The context can not be empty!");
            }

            // The application context is passed on, so the background save task does not keep a
            // reference to an activity.
            uniqueIdentifier = generateUniqueIdentifier(context.getApplicationContext());
            System.out.println("Device unique identifier: " + uniqueIdentifier);
        }
        return uniqueIdentifier;
    }

    public static Boolean hasPermission(Context context, String permission) {
        // Before Android 6.0 permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static final class IdSaveTask implements Runnable {
        private final Context appContext;
        private final String deviceId;

        IdSaveTask(Context applicationContext, String uniqueId) {
            this.appContext = applicationContext;
            this.deviceId = uniqueId;
        }

        @Override
        public void run() {
            ExternalIdStorage.saveIdToAllDirs(appContext, deviceId);
        }
    }
}
