/*
 * Manages badge counts for home-screen functions. The red-dot map kept in FPApp, keyed by indices
 * 0 to 9, holds the counts. initRedDotMap and initRedDotNoNumberMap build new maps with every
 * index at 0 or false. convertFuction2RedIndex turns a function id into its index. setBadgeParam
 * and fucTabBadgeViewCount read counts from the map, and setBadgeParam and setBadgeViewCount turn
 * a count into badge text and visibility, switching to DOT_MORE once a count is too large.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.home.view.BadgeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RedDotUtil {

    /**主功能更多标签*/
    public static final String DOT_MORE = "···";
    
    private static final String TAG = "RedDotUtil";
    
    /**
     * Insertion order does not matter in a HashMap; what matters is that all ten indices 0 to 9
     * are present, so any index from convertFuction2RedIndex except -1 finds a value.
     */
    public static HashMap<Integer, Integer>initRedDotMap(){
        HashMap<Integer, Integer> redDotMap = new HashMap<Integer, Integer>();
        redDotMap.put(0, 0);
        redDotMap.put(1, 0);
        redDotMap.put(4, 0);
        redDotMap.put(2, 0);
        redDotMap.put(3, 0);
        redDotMap.put(5, 0);
        redDotMap.put(6, 0);
        redDotMap.put(7, 0);
        redDotMap.put(8, 0);
        redDotMap.put(9, 0);
        return redDotMap; 
    }
    

    /**
     * Uses the same ten keys as initRedDotMap, each mapped to false.
     */
    public static HashMap<Integer, Boolean>initRedDotNoNumberMap(){
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        map.put(0, false);
        map.put(1, false);
        map.put(4, false);
        map.put(2, false);
        map.put(3, false);
        map.put(5, false);
        map.put(6, false);
        map.put(7, false);
        map.put(8, false);
        map.put(9, false);
        return map;
   }
    
    public static void clearLocalRedDot(){
        HashMap<Integer, Integer> locMap = null;
        if (locMap != null) {
            Iterator<Map.Entry<Integer, Integer>> iter = locMap.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Integer> entry = iter.next();
                Integer key = entry.getKey();
                if (key != null) {
                    locMap.put(key, 0);
                }
            }
        }
    }
    
    /**
     * Sets the dot background, anchors the text to the bottom right and applies the given size;
     * setBadgeParam later overrides the size when it shows a count.
     */
    public static void initBadgeParam(TextView badge,float size){
        badge.setBackgroundResource(R.drawable.tab_dot);// 设置边框的图片（实现圆角)
        badge.setGravity(Gravity.BOTTOM | Gravity.RIGHT);// 设置位置
        badge.setTextSize(size);
    }

    /**
     * 根据功能设置角标的数字及显隐
     * @param badge
     * @param function
     */
    public static void setBadgeParam(TextView badge,int function){
        int count = 0;
        int redDot = convertFuction2RedIndex(function);
        // The null check uses the converted index, but the count is read with a fixed key for each
        // function. The two agree for 10, 11, 13, 29 and 30. Functions 8, 9, 19, 20 and 26 have
        // indices but fall to default, so their count stays 0 and the badge is hidden.
        if (FPApp.getInstance().getRedDotMap() != null&&
                FPApp.getInstance().getRedDotMap().get(redDot) != null){
            switch (function) {
            case 10:
                count = FPApp.getInstance().getRedDotMap().get(0);
                break;
            case 11:
                count = FPApp.getInstance().getRedDotMap().get(1);
                break;
            case 13:
                count = FPApp.getInstance().getRedDotMap().get(4);
                break;
            case 29:
                count = FPApp.getInstance().getRedDotMap().get(8);
                break;
            case 30:
                count = FPApp.getInstance().getRedDotMap().get(9);
                break;
            default:
                break;
            }
        }
        // Example: 7 shows "7" at size 10, 42 shows "42" at size 8 and 150 shows DOT_MORE at size
        // 8, while 0 or a negative count hides the badge.
        if (count > 0) {
            if (count < 10) {
                badge.setText(String.valueOf(count));
                badge.setTextSize(10);
            }else if (count<100) {
                badge.setTextSize(8);
                badge.setText(String.valueOf(count));
            }else {
                badge.setTextSize(8);
                badge.setText(DOT_MORE);
            }
            badge.setVisibility(View.VISIBLE);
            FPLog.v("redcount", "visible");
        }else {
            badge.setVisibility(View.GONE);
            FPLog.v("redcount", "gone");
        }
    }
    
    public static boolean poorTabBadgeViewVisible() {
        return false;
    }
    
    /**
     * Sums the counts at indices 0, 1, 4, 8 and 9, which are the indices setBadgeParam can show;
     * indices 2, 3, 5, 6 and 7 are left out.
     */
    public static int fucTabBadgeViewCount(){
        int count  = 0 
                   + addDot(0)
                   + addDot(1)
                   + addDot(4)
                   + addDot(8)
                   + addDot(9);
        return count;
    }
    
    /**
     * The argument is used directly as a map key, so callers pass an index from 0 to 9; a missing
     * map or entry yields 0.
     */
    public static int addDot(int function) {
        return FPApp.getInstance().getRedDotMap() == null || FPApp.getInstance().getRedDotMap()
                .get(function) == null ? 0 : FPApp.getInstance()
                .getRedDotMap().get(function);
    }
    
    /**
     * Example: function 13 maps to 4 and 29 maps to 8. Any id not listed, such as 12, gives -1,
     * which has no entry in the maps built above.
     */
    public static int convertFuction2RedIndex(int function){
        int redIndex;
        switch (function) {
        case 8:
            redIndex = 2;
            break;
        case 9:
            redIndex = 3;
            break;
        case 10:
            redIndex = 0;
            break;
        case 11:
            redIndex = 1;
            break;
        case 13:
            redIndex = 4;
            break;
        case 19:
            redIndex = 5;
            break;
        case 20:
            redIndex = 6;
            break;
        case 26:
            redIndex = 7;
            break;
        case 29:
            redIndex = 8;
            break;
        case 30:
            redIndex = 9;
            break;
        default:
            redIndex = -1;
            break;
        }
        return redIndex;
    }
    
    /**
     * 设置badge的中的数字及其样式
     * @param count
     * @param view
     */
    public static void setBadgeViewCount(int count,BadgeView view) {
        // Switches to DOT_MORE above 9, a lower threshold than setBadgeParam's 100: 9 shows "9",
        // 10 shows DOT_MORE, and 0 or less hides the badge.
        if (count > 9) {
            view.setText(DOT_MORE);
            view.show();
        } else if (count > 0) {
            view.setText(Integer.toString(count));
            view.show();
        } else {
            view.hide();
        }
    }
}
