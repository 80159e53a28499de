package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the game engine's activity (no engine here): it shows onCreateView()'s view, and
 * runOnGLThread runs the task on the main thread, as there is no GL thread.
 */
public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues the task onto its GL thread instead.
        runOnUiThread(runnable);
    }
}
