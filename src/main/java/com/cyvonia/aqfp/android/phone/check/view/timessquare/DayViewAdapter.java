package com.cyvonia.aqfp.android.phone.check.view.timessquare;

/**
 * An interface to allow customizing the individual day views in the {@link MonthView}
 */
public interface DayViewAdapter {

  /**
   * Called when a new {@link CalendarCellView} is created. Perform any custom
   * setup you'd like done for your {@link CalendarCellView} here.
   *
   * @param cellView the newly create CalendarCellView instance.
   */
  void makeCellView(CalendarCellView cellView);
}
