package com.cyvonia.aqfp.android.phone.check.view.timessquare.instance;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.CalendarCellView;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.DayViewAdapter;

/**
 * 多选日历的日期格: the day_view_custom layout, whose day_view text view shows the day number.
 */
public class MultiDayViewAdapter implements DayViewAdapter {
    @Override
    public void makeCellView(CalendarCellView cellView) {
        LayoutInflater.from(cellView.getContext()).inflate(R.layout.day_view_custom, cellView, true);
        cellView.setDayOfMonthTextView((TextView) cellView.findViewById(R.id.day_view));
    }
}
