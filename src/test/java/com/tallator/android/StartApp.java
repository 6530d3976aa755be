/*
 * Runs the full start-up once and prints every logged tag and message to standard output.
 */
package com.tallator.android;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with Robolectric as the host (README: "Start"), and prints its log, with what
 * reached the engine's bridge. It does the host's part only: the media provider (AppTest), the launch, and a user
 * who grants the storage permissions on the system's screen. Not part of the test suite.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws InterruptedException {
        launch();
        answerStorage(true);
        awaitSavedIds();
        // Printing waits until the six system_id entries exist, so the output includes the device
        // id save.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
