/*
 * Decides whether an ad slot may be shown now, using remote key=value parameters and counters kept
 * in local preferences. The slot's parameter string is parsed into a map, and a non-zero exe
 * enables the slot. The code then checks a level floor, a daily show cap and a cooldown against
 * the slot's stored show count and two elapsed-time gaps. If the slot names a glPart, that second
 * parameter set is fetched and the same checks run with its limits, so both sets must pass.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Log;

import com.kkzap.lib.SDKAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class AdControl {


    /**
     * level is compared with minLevel, placeId keys both the remote parameter and the stored
     * counters, and type picks which shared last-show time feeds the cooldown.
     */
    public static boolean isShow(int level, String placeId, String type) {
        String info = SDKAgent.getOnlineParam(placeId);
        Map<String, String> map = ResolveQXText.parseParams(info);
        if (map != null) {
            boolean show = true;
            int exe = 0;

            String exeStr = map.get("exe");
            if (!TextUtils.isEmpty(exeStr)) {
                try {
                    exe = Integer.parseInt(exeStr);
                } catch (Exception e) {

                }

            } else {
                // A slot with no exe value is never shown; an exe that fails to parse stays 0 and
                // is refused further down.
                return false;
            }

            if (exe != 0) {
                String glPart = map.get("glPart");
                // Stays at MAX_VALUE when maxTimes is absent or not a number, which means no daily
                // cap.
                int maxTimes = Integer.MAX_VALUE;
                if (!TextUtils.isEmpty(map.get("maxTimes"))) {
                    try {
                        maxTimes = Integer.parseInt(map.get("maxTimes"));
                    } catch (Exception e) {

                    }
                }

                // Days are compared as formatted dates in the default time zone; a slot with no
                // stored time reads 0, the epoch, so it counts as a new day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String nowTime = simpleDateFormat.format(new Date());
                String key = placeId + "_lastTime";
                String lastTime = simpleDateFormat.format(new Date(SpUtil.getLong(key, 0)));

                // 今日已展示
                int lastShowTimes = SpUtil.getInt(placeId + "_showTimes", 0);
                // 跨天清理
                if (!nowTime.equals(lastTime)) {
                    // The reset is written back, so later calls on the same day see the zeroed
                    // count.
                    SpUtil.putInt(placeId + "_showTimes", 0);
                    lastShowTimes = 0;
                }

                // 大于上一次的时间间隔
                long duration = (System.currentTimeMillis() - SpUtil.getLong(key, 0)) / 1000;


                // An absent or malformed minLevel or cdSeconds stays 0, which sets no level floor
                // and no cooldown.
                int minLv = 0;
                if (!TextUtils.isEmpty(map.get("minLevel"))) {
                    try {
                        minLv = Integer.parseInt(map.get("minLevel"));
                    } catch (Exception e) {

                    }
                }

                int cdSeconds = 0;
                if (!TextUtils.isEmpty(map.get("cdSeconds"))) {
                    try {
                        cdSeconds = Integer.parseInt(map.get("cdSeconds"));
                    } catch (Exception e) {

                    }
                }

                // Two gaps in seconds are used: since this slot's stored time (huge if never set),
                // and since the last show of this type. Any other type leaves typeDuration at 0, so a
                // positive cdSeconds blocks.
                long typeDuration = 0;

                if (type.equals("banner")){
                    typeDuration = (System.currentTimeMillis() - SpUtil.getLong("banner_lastTime", 0)) / 1000;
                }else if (type.equals("video")){
                    typeDuration = (System.currentTimeMillis() - SpUtil.getLong("watchvideo_lastTime", 0)) / 1000;
                }else if (type.equals("picture")){
                    typeDuration = (System.currentTimeMillis() - SpUtil.getLong("watchPicture_lastTime", 0)) / 1000;
                }


                Log.d("test___real__"+placeId,"timeTotal_"+typeDuration+"___timesplit_"+duration+"__showtimes_"+lastShowTimes+"_complete__"+level);
                Log.d("test_nogp__"+placeId,"cdTimes__"+cdSeconds+"__minlevel__"+minLv+"_maxTimes_"+maxTimes);
                // 内部条件判断
                if (level < minLv || lastShowTimes >= maxTimes) {
                    show = false;
                    Log.d("test__","内部条件失败1");
                }else{
                    // Example: with cdSeconds 30 and the slot last shown 20 seconds ago, duration
                    // is 20, which is below 30, so the ad is refused even if the type gap is long
                    // enough.
                    if ((typeDuration < cdSeconds || duration < cdSeconds)) {
                        show = false;
                    }
                }

                // Failing the slot's own limits returns at once, before the glPart parameter is
                // fetched.
                if (!show)
                {
                    // 内部条件判断已失败，就不去判断外部条件了
                    return false;
                }
                Log.d("test__","内部条件成功");

                // 外部条件
                if (!TextUtils.isEmpty(glPart)) {
                    // 这里是需要考虑怎么来处理数据嵌套的问题
                    String glPartInfo = SDKAgent.getOnlineParam(glPart);

                    // glPart names another remote parameter; its limits use the same stored count
                    // and the same two gaps as the slot's checks.
                    Map<String, String> glPartMap = ResolveQXText.parseParams(glPartInfo);

                    int minLv1 = 0;
                    if (!TextUtils.isEmpty(glPartMap.get("minLevel"))) {
                        try {
                            minLv1 = Integer.parseInt(glPartMap.get("minLevel"));
                        } catch (Exception e) {

                        }
                    }

                    // The defaults match the slot's: no floor, no cap and no cooldown when a value
                    // is missing or malformed.
                    int maxTimes1 = Integer.MAX_VALUE;
                    if (!TextUtils.isEmpty(glPartMap.get("maxTimes"))) {
                        try {
                            maxTimes1 = Integer.parseInt(glPartMap.get("maxTimes"));
                        } catch (Exception e) {

                        }
                    }

                    int cdSeconds1 = 0;
                    if (!TextUtils.isEmpty(glPartMap.get("cdSeconds"))) {
                        try {
                            cdSeconds1 = Integer.parseInt(glPartMap.get("cdSeconds"));
                        } catch (Exception e) {

                        }
                    }
                    Log.d("test_havegp__"+placeId,"cdTimes__"+cdSeconds1+"__minlevel__"+minLv1+"_maxTimes_"+maxTimes1);
                    // With maxTimes 3, a stored count of 3 refuses the fourth show of the day, here
                    // and above.
                    if (level < minLv1 || lastShowTimes >= maxTimes1) {
                        show = false;
                        Log.d("test__","外部条件失败2");
                    }else{
                        if ((typeDuration < cdSeconds1 || duration < cdSeconds1)){
                            show = false;
                            Log.d("test__","外部条件失败3");

                        }else{
                            Log.d("test__","外部条件成功");
                        }
                    }

                }

            } else {
                show = false;
            }
            // True only when exe is non-zero, the slot's checks pass and, if a glPart is set, its
            // checks pass too.
            if (show) {
                return true;
            }
        }

        return false;
    }
}
