/*
 * Every subclass test starts with a freshly created and resumed AppActivity and may set online
 * parameters as JVM system properties. Results are read from Robolectric's captured logs and
 * started-intent queue.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the game as Android does; reads what reached the bridge and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    private final List<String> onlineParams = new ArrayList<>();

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void clearOnlineParams() {
        onlineParams.forEach(System::clearProperty);
    }

    protected void online(String key, String value) {
        onlineParams.add(key);
        System.setProperty(key, value);
    }

    /**
     * Runs the tasks already posted to the main looper; results posted there are not visible
     * before this call.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Messages for the tag in logged order, without level or throwable.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts that the game would run. */
    protected static List<String> scripts() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }
}
