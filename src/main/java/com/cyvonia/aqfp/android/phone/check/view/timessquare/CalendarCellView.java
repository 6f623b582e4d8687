package com.cyvonia.aqfp.android.phone.check.view.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One day of a month in {@link CalendarPickerView}. It holds the text view that shows the day
 * number; a {@link DayViewAdapter} may supply its own.
 */
public class CalendarCellView extends FrameLayout {

  private TextView dayOfMonthTextView;

  public CalendarCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDayOfMonthTextView(TextView textView) {
    dayOfMonthTextView = textView;
  }

  public TextView getDayOfMonthTextView() {
    return dayOfMonthTextView;
  }
}
