/*
 * Checks the rules AdControl.isShow applies to a slot's online parameters, writing SpUtil keys to
 * stage earlier shows. Also checks how ResolveQXText.parseParams reads a parameter string.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class AdRulesTest extends GameTestBase {

    @Test
    public void exeSwitchesASlot() {
        // Only exe=1 opens a slot: no entry, no exe key, a non-numeric exe and exe=0 all refuse
        // it.
        assertFalse(AdControl.isShow(5, "slot", "picture"));
        online("slot", "{maxTimes=3}");
        assertFalse(AdControl.isShow(5, "slot", "picture"));
        online("slot", "{exe=x}");
        assertFalse(AdControl.isShow(5, "slot", "picture"));
        online("slot", "{exe=0}");
        assertFalse(AdControl.isShow(5, "slot", "picture"));
        online("slot", "{exe=1}");
        assertTrue(AdControl.isShow(5, "slot", "picture"));
    }

    @Test
    public void minLevelAndMaxTimesPerDay() {
        online("adn_resume", "{exe=1}{maxTimes=3}{minLevel=2}");
        AppActivity.getComplete(1);
        // Level 1 misses minLevel=2; of the four level-2 completions the first three show and the
        // fourth hits maxTimes=3.
        for (int i = 0; i < 4; i++) {
            AppActivity.getComplete(2);
        }
        idle();
        assertEquals(3, Collections.frequency(logs("SDKAgent"), "showInterstitial main"));
        assertEquals(3, SpUtil.getInt("adn_resume_showTimes"));
    }

    @Test
    public void cdSecondsWaitsOnBothGaps() {
        online("slot", "{exe=1}{cdSeconds=30}");
        long now = System.currentTimeMillis();
        SpUtil.putLong("slot_lastTime", now - 10_000);
        SpUtil.putLong("watchPicture_lastTime", now - 60_000);
        // With cdSeconds=30 the slot's own last show, 10 s ago, blocks it. At 60 s both its stamp
        // and watchPicture_lastTime are past the gap, and the picture shows.
        assertFalse(AdControl.isShow(1, "slot", "picture"));
        SpUtil.putLong("slot_lastTime", now - 60_000);
        assertTrue(AdControl.isShow(1, "slot", "picture"));
        // The same slot asked with kind other is refused even with both picture gaps past.
        assertFalse(AdControl.isShow(1, "slot", "other"));
        SpUtil.putLong("watchPicture_lastTime", now - 10_000);
        assertFalse(AdControl.isShow(1, "slot", "picture"));
    }

    @Test
    public void glPartEntryAddsItsLimits() {
        online("slot", "{exe=1}{glPart=group}");
        online("group", "{minLevel=5}{maxTimes=1}");
        // The group entry named by glPart adds its minLevel=5, so level 4 fails. It also adds its
        // maxTimes=1, so one recorded show today refuses the next.
        assertFalse(AdControl.isShow(4, "slot", "picture"));
        assertTrue(AdControl.isShow(5, "slot", "picture"));
        SpUtil.putLong("slot_lastTime", System.currentTimeMillis());
        SpUtil.putInt("slot_showTimes", 1);
        assertFalse(AdControl.isShow(5, "slot", "picture"));
    }

    @Test
    public void newDayResetsTheCounter() {
        online("slot", "{exe=1}{maxTimes=3}");
        SpUtil.putInt("slot_showTimes", 3);
        SpUtil.putLong("slot_lastTime", System.currentTimeMillis() - 48 * 3600 * 1000L);
        // A last show 48 h ago counts as another day: showTimes 3 is reset to 0 and the slot opens
        // despite maxTimes=3.
        assertTrue(AdControl.isShow(1, "slot", "picture"));
        assertEquals(0, SpUtil.getInt("slot_showTimes"));
    }

    @Test
    public void onlineParamsParse() {
        // Worked example: text outside braces and the keyless {=5} are dropped, and keys and
        // values are trimmed. {url=a=b} keeps everything after the first '=', and the later
        // {exe=2} overrides {exe=1}.
        assertEquals(Map.of("exe", "2", "maxTimes", "3", "url", "a=b"),
                ResolveQXText.parseParams(" {exe=1}{ maxTimes = 3 }{=5}{url=a=b}{exe=2} tail"));
        // A stray closing brace before a block doesn't stop that block being read; text with no
        // braces, or null, gives an empty map.
        assertEquals(Map.of("exe", "1"), ResolveQXText.parseParams("x}{exe=1}"));
        assertTrue(ResolveQXText.parseParams("exe=1").isEmpty());
        assertTrue(ResolveQXText.parseParams(null).isEmpty());
    }
}
