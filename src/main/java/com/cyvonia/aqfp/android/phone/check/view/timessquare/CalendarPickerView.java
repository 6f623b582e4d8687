package com.cyvonia.aqfp.android.phone.check.view.timessquare;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of months, one row per month from init's first date to its last date (both
 * included). Tapping days picks a range: the first tap is the start, a later day the end; a tap
 * on an earlier day, or after a complete range, starts over.
 */
public class CalendarPickerView extends ListView {

  /** Only range selection is offered. */
  public enum SelectionMode {
    RANGE
  }

  public interface OnDateSelectedListener {
    void onDateSelected(Date date);

    void onDateUnselected(Date date);
  }

  private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

  private final MonthAdapter adapter = new MonthAdapter();
  /** First day of each month shown. */
  private final List<Calendar> months = new ArrayList<Calendar>();
  /** Selected days as local midnight millis, ascending; at most two. */
  private final List<Long> selected = new ArrayList<Long>();
  private long minDay;
  private long maxDay;
  private long today;
  private DayViewAdapter dayViewAdapter;
  private List<CalendarCellDecorator> decorators = Collections.emptyList();
  private OnDateSelectedListener listener;

  public CalendarPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDivider(null);
    setBackgroundColor(getResources().getColor(R.color.calendar_bg));
  }

  /**
   * Shows the months from minDate to maxDate and clears the selection.
   */
  public FluentInitializer init(Date minDate, Date maxDate) {
    minDay = dayStart(minDate.getTime());
    maxDay = dayStart(maxDate.getTime());
    today = dayStart(System.currentTimeMillis());
    selected.clear();
    months.clear();
    Calendar month = monthStart(minDay);
    Calendar last = monthStart(maxDay);
    while (!month.after(last)) {
      months.add((Calendar) month.clone());
      month.add(Calendar.MONTH, 1);
    }
    setAdapter(adapter);
    scrollToDay(today);
    return new FluentInitializer();
  }

  public class FluentInitializer {

    public FluentInitializer inMode(SelectionMode mode) {
      return this;
    }

    /**
     * Marks the dates as selected, without calling the listener, and scrolls to the first one.
     */
    public FluentInitializer withSelectedDates(Collection<Date> dates) {
      for (Date date : dates) {
        long day = dayStart(date.getTime());
        if (!selected.contains(day)) {
          selected.add(day);
        }
      }
      Collections.sort(selected);
      adapter.notifyDataSetChanged();
      if (!selected.isEmpty()) {
        scrollToDay(selected.get(0));
      }
      return this;
    }
  }

  /**
   * Used for each day cell made after this call, so set it before the calendar is shown.
   */
  public void setCustomDayView(DayViewAdapter dayViewAdapter) {
    this.dayViewAdapter = dayViewAdapter;
  }

  /**
   * Applied to each day cell as it is shown, so set it before the calendar is shown.
   */
  public void setDecorators(List<CalendarCellDecorator> decorators) {
    this.decorators = decorators;
  }

  public void setOnDateSelectedListener(OnDateSelectedListener listener) {
    this.listener = listener;
  }

  private void scrollToDay(long day) {
    for (int i = 0; i < months.size(); i++) {
      Calendar next = (Calendar) months.get(i).clone();
      next.add(Calendar.MONTH, 1);
      if (day >= months.get(i).getTimeInMillis() && day < next.getTimeInMillis()) {
        setSelection(i);
        return;
      }
    }
  }

  private void onDayClicked(long day) {
    if (day < minDay || day > maxDay) {
      return;
    }
    if (selected.size() == 2 || (selected.size() == 1 && day <= selected.get(0))) {
      // 重新开始选择
      List<Long> old = new ArrayList<Long>(selected);
      selected.clear();
      if (listener != null) {
        for (Long d : old) {
          listener.onDateUnselected(new Date(d));
        }
      }
    }
    selected.add(day);
    adapter.notifyDataSetChanged();
    if (listener != null) {
      listener.onDateSelected(new Date(day));
    }
  }

  private static long dayStart(long time) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(time);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  private static Calendar monthStart(long time) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(dayStart(time));
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return cal;
  }

  private class MonthAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return months.size();
    }

    @Override
    public Object getItem(int position) {
      return months.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      MonthView monthView = convertView == null ? new MonthView(getContext())
          : (MonthView) convertView;
      monthView.bind(months.get(position));
      return monthView;
    }
  }

  /**
   * 一个月: title, week day header and six weeks of seven day cells, Sunday first.
   */
  private class MonthView extends LinearLayout {
    private final TextView title;
    private final LinearLayout[] weeks = new LinearLayout[6];
    private final CalendarCellView[] cells = new CalendarCellView[42];

    MonthView(Context context) {
      super(context);
      setOrientation(VERTICAL);
      Resources res = getResources();
      int padding = DensityUtil.dip2px(context, 8);
      setPadding(padding, padding, padding, padding);

      title = new TextView(context);
      title.setGravity(Gravity.CENTER);
      title.setTextSize(16);
      title.setTextColor(res.getColor(R.color.calendar_text_active));
      title.setPadding(0, 0, 0, padding);
      addView(title);

      LinearLayout header = new LinearLayout(context);
      for (String weekDay : WEEK_DAYS) {
        TextView tv = new TextView(context);
        tv.setText(weekDay);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(13);
        tv.setTextColor(res.getColor(R.color.calendar_text_inactive));
        header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
      }
      header.setPadding(0, 0, 0, padding);
      addView(header);

      int cellHeight = DensityUtil.dip2px(context, 44);
      for (int w = 0; w < weeks.length; w++) {
        weeks[w] = new LinearLayout(context);
        for (int d = 0; d < 7; d++) {
          final CalendarCellView cell = new CalendarCellView(context, null);
          if (dayViewAdapter != null) {
            dayViewAdapter.makeCellView(cell);
          } else {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            cell.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
            cell.setDayOfMonthTextView(tv);
          }
          cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              onDayClicked((Long) cell.getTag());
            }
          });
          cells[w * 7 + d] = cell;
          weeks[w].addView(cell, new LayoutParams(0, cellHeight, 1));
        }
        addView(weeks[w]);
      }
    }

    void bind(Calendar month) {
      title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
      int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
      int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
      Resources res = getResources();
      Calendar cal = (Calendar) month.clone();
      for (int i = 0; i < cells.length; i++) {
        CalendarCellView cell = cells[i];
        int dayOfMonth = i - offset + 1;
        if (dayOfMonth < 1 || dayOfMonth > days) {
          cell.setVisibility(INVISIBLE);
          continue;
        }
        cell.setVisibility(VISIBLE);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        long day = cal.getTimeInMillis();
        cell.setTag(day);
        boolean selectable = day >= minDay && day <= maxDay;
        boolean isEnd = selected.contains(day);
        boolean inRange = selected.size() == 2 && day > selected.get(0) && day < selected.get(1);

        TextView tv = cell.getDayOfMonthTextView();
        tv.setText(String.valueOf(dayOfMonth));
        int textColor;
        if (isEnd) {
          textColor = R.color.calendar_text_selected;
          cell.setBackgroundColor(res.getColor(R.color.calendar_selected_day_bg));
        } else if (inRange) {
          textColor = R.color.calendar_text_selected;
          cell.setBackgroundColor(res.getColor(R.color.calendar_selected_range_bg));
        } else {
          textColor = !selectable ? R.color.calendar_text_unselectable
              : (day == today ? R.color.calendar_text_highlighted : R.color.calendar_text_active);
          cell.setBackgroundColor(res.getColor(R.color.calendar_active_month_bg));
        }
        tv.setTextColor(res.getColor(textColor));
        for (CalendarCellDecorator decorator : decorators) {
          decorator.decorate(cell, new Date(day));
        }
      }
      // 不需要的第六周不显示
      weeks[5].setVisibility(offset + days > 35 ? VISIBLE : GONE);
    }
  }
}
