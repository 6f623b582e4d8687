package com.cyvonia.aqfp.android.phone.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（及时分）选择对话框。起止时间和初始时间可写作 "yyyy-MM-dd HH:mm" 或 "yyyy年M月d日"，
 * 选择结果以 "yyyy-MM-dd HH:mm" 回调
 */
public class CustomDatePicker {

    private Context context;
    private ResultHandler handler;
    private Calendar startTime;
    private Calendar endTime;
    private boolean showTime = true; // 是否显示时、分
    private boolean isLoop = false;  // 是否循环滚动

    /**
     * 选择结果回调
     */
    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.startTime = parse(startDate);
        this.endTime = parse(endDate);
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        this.showTime = show;
    }

    /**
     * 是否允许循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * 以 time 为初始值显示对话框
     */
    public void show(String time) {
        Calendar selected = parse(time);
        final NumberPicker year = picker(startTime.get(Calendar.YEAR), endTime.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        final NumberPicker month = picker(1, 12, selected.get(Calendar.MONTH) + 1);
        final NumberPicker day = picker(1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hour = picker(0, 23, selected.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minute = picker(0, 59, selected.get(Calendar.MINUTE));

        // 年、月变化时更新当月天数
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                day.setWrapSelectorWheel(isLoop);
            }
        };
        year.setOnValueChangedListener(dayUpdater);
        month.setOnValueChangedListener(dayUpdater);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(year);
        layout.addView(month);
        layout.addView(day);
        if (showTime) {
            layout.addView(hour);
            layout.addView(minute);
        }

        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                                hour.getValue(), minute.getValue());
                        // 限制在起止时间之内
                        if (c.before(startTime)) {
                            c = startTime;
                        } else if (c.after(endTime)) {
                            c = endTime;
                        }
                        handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
                    }
                })
                .show();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(isLoop);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * 按出现顺序取出年、月、日、时、分各数字，缺少的时分为0
     */
    private static Calendar parse(String text) {
        String[] parts = text.trim().split("\\D+");
        int[] values = new int[5];
        for (int i = 0; i < parts.length && i < values.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1] - 1, values[2], values[3], values[4]);
        return c;
    }
}
