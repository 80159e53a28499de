/*
 * Keeps the running Application in a static field, set in onCreate, so code without a Context can
 * reach it; it is null until then.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class GameApplication extends Application {
    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
