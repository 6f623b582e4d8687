package com.cyvonia.aqfp.android.phone.check.view.timessquare;

import java.util.Date;

/**
 * Allows for styling or behavior changes to individual cells in a MonthView.
 */
public interface CalendarCellDecorator {
  /**
   * Called once per cell with that cell's date, so a decorator can restyle cells by date.
   */
  void decorate(CalendarCellView cellView, Date date);
}
