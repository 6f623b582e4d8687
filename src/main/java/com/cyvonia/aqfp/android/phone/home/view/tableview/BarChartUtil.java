/*
 * Static helpers for the bar chart. getMaxValue finds a rounded-up, even upper bound from the
 * numeric VALUE entries of the rows, and getStringWidth measures text with a Paint. The format
 * methods turn numbers into label strings, either through a supplied DecimalFormat or by printing
 * whole numbers without decimals and everything else with one decimal.
 */
package com.cyvonia.aqfp.android.phone.home.view.tableview;

import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BarChartUtil
{

    /**
     * 获取最候选最大值
     * 
     * @param datas
     * @return
     */
    public static int getMaxValue(ArrayList<HashMap<String, Object>> datas)
    {
        // The maximum starts at 0, so a null or empty list, or one with only negative values,
        // yields 0.
        double maxValue = 0;
        if (datas != null && datas.size() > 0)
        {
            for (HashMap<String, Object> map : datas)
            {
                double value = 0;
                Object obj = map.get(BarChartConst.VALUE);
                // Rows whose value is missing, or is not a Double, Integer or Float, are skipped
                // rather than failing.
                if (obj == null) continue;
                if (obj instanceof Double)
                    value = (Double) obj;
                else if (obj instanceof Integer)
                    value = (Integer) obj * 1.0;
                else if (obj instanceof Float)
                    value = (Float) obj * 1.0;
                else
                    continue;
                if (value > maxValue)
                    maxValue = value;
            }
        }

        // Rounds up, then forces an even result: a maximum of 7.2 gives ceil 8, which is returned
        // as is; 6.5 gives 7, which is returned as 8.
        double realMax = Math.ceil(maxValue);
        // realMax is already a whole number, so the 0.01 tolerance only absorbs floating error in
        // the remainder.
        if (Math.abs(realMax % 2) < 0.01)// 如果是偶数
            return (int) realMax;
        else
            // 奇数值需要增加一个以保证图形上限略大于最大值
            return (int) (realMax + 1);
    }

    /**
     * 获取字符串的宽度
     * 
     * @param paint
     * @param string
     * @return
     */
    public static float getStringWidth(Paint paint, String string)
    {
        return paint.measureText(string);
    }

    /**
     * 格式化数字，相当于去掉末尾的0并且四舍五入
     * 
     * @param value
     * @return
     */
    public static String formatFloatValue(DecimalFormat df, float value)
    {
        return df.format(value);
    }

    public static String formatFloatValue(float value)
    {
        // The cast truncates toward zero, so equality holds only for whole values within int
        // range. 3.0 prints as 3, and 3.46 prints as 3.5 using the default locale's decimal
        // separator.
        int valuei = (int) value;
        if (value == valuei)
            return String.valueOf(valuei);
        else
            return String.format("%.1f", value);
    }
    public static String formatDoubleValue(double value)
    {
        // Same rule as the float version: 12.0 gives 12 and 12.46 gives 12.5.
        int valuei = (int) value;
        if (value == valuei)
            return String.valueOf(valuei);
        else
            return String.format("%.1f", value);
    }

    public static String formatDoubleValue(DecimalFormat df, double value)
    {
        return df.format(value);
    }

}
