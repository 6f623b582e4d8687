/*
 * Formatting and list helpers for check records. Two format epoch milliseconds as Chinese date
 * text, two reduce a record list to one entry per person, and two build the display label for a
 * check type and its result.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.bean.CheckRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CheckUtil {

    /**
     * 把长整型的时间转换为yyyy年M月d日内容
     *
     * @param millSec 时间(毫秒)
     */
    public static String transferLongToDate(Long millSec) {
        // Builds a new formatter on each call, using the default time zone; millSec must not be
        // null because it is unboxed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    /**
     * 把长整型的时间转换为yyyy年M月d日 HH:mm内容
     *
     * @param millSec 时间(毫秒)
     */
    public static String transferLongToTime(Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    public static ArrayList<CheckRecord> checkRecordDuplicateRemoval(ArrayList<CheckRecord> checkList) {
        if (checkList == null) {
            return null;
        }
        ArrayList<CheckRecord> result = new ArrayList<CheckRecord>();
        HashMap<String, CheckRecord> map = new HashMap<String, CheckRecord>();
        for (int i = 0; i < checkList.size(); i++) {
            CheckRecord record = checkList.get(i);
            if (record != null) {
                // A later record for the same person id overwrites an earlier one, so the last
                // occurrence wins; a null id is kept as one ordinary key.
                map.put(record.getCheckPeoPleId(), record);
            }
        }
        Iterator<Map.Entry<String, CheckRecord>> iter = map.entrySet().iterator();
        // Output follows HashMap iteration order, not input order: ids p1, p2, p1 yield two
        // records with the second p1 kept, in no guaranteed sequence.
        while (iter.hasNext()) {
            Map.Entry<String, CheckRecord> entry = iter.next();
            String key = entry.getKey();
            result.add(map.get(key));
        }
        return result;
    }

    public static ArrayList<CheckList> checkRecordDuplicateRemoval2(ArrayList<CheckList> checkList) {
        if (checkList == null) {
            return null;
        }
        ArrayList<CheckList> result = new ArrayList<CheckList>();
        HashMap<String, CheckList> map = new HashMap<String, CheckList>();
        for (int i = 0; i < checkList.size(); i++) {
            CheckList record = checkList.get(i);
            if (record != null) {
                // Same last-wins rule as above, keyed by getCheckPeopleId on the list type.
                map.put(record.getCheckPeopleId(), record);
            }
        }
        Iterator<Map.Entry<String, CheckList>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, CheckList> entry = iter.next();
            String key = entry.getKey();
            result.add(map.get(key));
        }
        return result;
    }

    public static String getCheckStr(int checkType) {
        String checkStr = "";
        switch (checkType) {
            case CheckConsts.CHECKTYPE_CHECKIN:
                checkStr = "签到";
                break;
            case CheckConsts.CHECKTYPE_CHECKOUT:
                checkStr = "签退";
                break;
            case CheckConsts.CHECKTYPE_VILLAGE:
                checkStr = "驻村";
                break;
            // Unknown types fall back to the check-in text instead of failing.
            default:
                checkStr = "签到";
                break;
        }
        return checkStr;
    }

    public static String getResultStr(int checkType, int checkResult) {
        String str = "";
        // The switch is on result filter codes, so getResultStr(1, 2) gives 补卡签退, and an unlisted
        // result such as -1 gives an empty string.
        switch (checkResult) {
            case CheckConsts.CHECKTYPE_RESULT_NORMAL:
                str = "正常" + getCheckStr(checkType);
                break;
            case CheckConsts.CHECKTYPE_RESULT_DISTANCE:
                str = "异地" + getCheckStr(checkType);
                break;
            case CheckConsts.CHECKTYPE_RESULT_SUB:
                str = "补卡" + getCheckStr(checkType);
                break;
            default:
                break;
        }
        return str;
    }

}
