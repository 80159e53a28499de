/*
 * Checks that launching from the manifest gives GameApplication and a resumed AppActivity whose
 * content view starts with the Cocos GL surface. It also checks that ads are loaded for the video,
 * interstitial and banner placements and that the billing client has connected.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.kkzap.lib.SDKAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends GameTestBase {

    @Test
    public void gameStartsFromTheManifest() {
        assertEquals(GameApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertTrue(activity.isResumed());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(logs("SDKAgent").contains("onLoadAds"));
        assertTrue(SDKAgent.hasVideo("main") && SDKAgent.hasInterstitial("main") && SDKAgent.hasBanner("page"));
        assertTrue(logs("BillingClient").contains("connected"));
    }
}
