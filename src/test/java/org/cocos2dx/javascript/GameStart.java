/*
 * Starts AppActivity through its full launch. Then, for each non-blank line of the calls file, it
 * invokes the matching public static AppActivity method by reflection and runs the main looper's
 * posted work. Any toast or started activity that the call caused is printed.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (README): launches the game under Robolectric, then plays the -Dcalls file, one
 * "method arg ..." line each, as the game's scripts call AppActivity through the bridge. Not a test:
 * surefire runs it only when named with -Dtest=GameStart.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        // Android log lines go to stdout, so SDK and bridge output appears between the echoed
        // calls.
        ShadowLog.stream = System.out;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Robolectric.buildActivity(AppActivity.class).setup();
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            String[] words = line.trim().split("\\s+");
            // A blank line splits to a single empty word and is skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Taking the count before the call means only a toast shown by this call is printed.
            int toasts = ShadowToast.shownToastCount();
            call(words);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent started;
            // Drains every activity start queued by this call, printing each intent as a URI.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("started: " + started.toUri(0));
            }
        }
    }

    private static void call(String[] words) throws Exception {
        // Matches on name, static modifier and argument count only; with several overloads of that
        // count, the first one getMethods returns wins.
        for (Method method : AppActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || !Modifier.isStatic(method.getModifiers())
                    || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // int and long parameters are parsed from the word, so a non-numeric word throws.
                // Every other parameter gets the word as a String.
                args[i] = types[i] == int.class ? (Object) Integer.parseInt(word)
                        : types[i] == long.class ? (Object) Long.parseLong(word) : word;
            }
            Object result = method.invoke(null, args);
            if (result != null) {
                System.out.println("returned: " + result);
            }
            return;
        }
        System.out.println("no such call: " + words[0]);
    }
}
