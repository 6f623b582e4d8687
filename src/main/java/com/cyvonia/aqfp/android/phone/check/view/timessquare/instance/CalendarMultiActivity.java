/*
 * Shows a range-mode CalendarPickerView where the user picks a start day and then an end day, and
 * returns them as the "starttime" and "endtime" extras with RESULT_OK. onCreate reads the optional
 * initial range from the intent, initView widens it into a whole-year display window and wires the
 * closing controls, and initCalendar configures the picker and can preselect that range.
 * OnDateSelected keeps the in-progress pick in nowStartDate and nowEndDate, and finishes once the
 * end falls after the start. Every close path goes through finishByAnim.
 */
package com.cyvonia.aqfp.android.phone.check.view.timessquare.instance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.CalendarCellDecorator;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**多选日历界面
 */
public class CalendarMultiActivity extends Activity {
    private LayoutProportion lp;
    private FPApp app;

    private CalendarPickerView calendar;
    private RelativeLayout rl_title,rl_back;
    private View topLay;

    /**
     * Millisecond values from the intent extras; 0 is getLongExtra's default and means the extra
     * was absent.
     */
    private long initStartDate;
    private long initEndDate;
    /**
     * Zero means nothing picked yet; onDateSelected relies on this to tell a start tap from an end
     * tap.
     */
    private long nowStartDate,nowEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_single);
        app = FPApp.getInstance();
        lp = app.getProportion();

        initStartDate = getIntent().getLongExtra("starttime",0);
        initEndDate = getIntent().getLongExtra("endtime",0);

        initView();
    }
    private void initView(){
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_title.getLayoutParams().height = lp.titleH;
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishByAnim();
            }
        });

        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        Calendar nextYear = Calendar.getInstance();
        Calendar lastYear = Calendar.getInstance();
        // Without extras lastYear stays at now, and nextYear copies lastYear, so both bounds start
        // from the same instant.
        if (initStartDate>0)
            lastYear.setTimeInMillis(initStartDate);
        if (initEndDate>0)
            nextYear.setTimeInMillis(initEndDate);
        else
            nextYear.setTimeInMillis(lastYear.getTimeInMillis());

        // The end year becomes 2020, or the end's or the current year if later, and the month
        // December, e.g. a March 2018 end becomes December 2020.
        nextYear.add(Calendar.YEAR, Math.max(2020, Math.max(nextYear.get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR))) - nextYear.get(Calendar.YEAR));
        nextYear.add(Calendar.MONTH, Calendar.DECEMBER - nextYear.get(Calendar.MONTH));

        // The start moves to 2016 unless it is earlier.
        lastYear.add(Calendar.YEAR, -(lastYear.get(Calendar.YEAR)-Math.min(2016, lastYear.get(Calendar.YEAR))));
        // This pulls the start back by its zero-based month to January, e.g. a March start (2)
        // moves back two months; the end stays in December.
        lastYear.add(Calendar.MONTH, -lastYear.get(Calendar.MONTH));

        // The end calendar is passed first and the start second, matching initCalendar's parameter
        // order.
        initCalendar(nextYear,lastYear);

        topLay = findViewById(R.id.topLay);
        topLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishByAnim();
            }
        });
        // The overlay turns to a translucent dark tint 500 ms after setup; finishByAnim sets it
        // back to transparent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                topLay.setBackgroundColor(Color.parseColor("#30000000"));
            }
        },500);
    }
    private void initCalendar(Calendar nextYear, Calendar lastYear) {
        // Helper widens the window to whole months, from the first day of the start month to the
        // last day of the end month.
        final Date startDate = new Date(Helper.getFirstDayOfMonth(lastYear.getTimeInMillis()));
        final Date endDate = new Date(Helper.getLastDayOfMonth(nextYear.getTimeInMillis()));
        FPLog.e("Calendar", "startDate:"+startDate.getTime()+"  endDate:"+endDate.getTime());
        // The initial range is preselected only when both values are positive and the end is
        // later. Seeding nowStartDate means the next selection is stored as an end date unless
        // onDateUnselected clears it first.
        if (initStartDate>0 && initEndDate>0 && initEndDate>initStartDate) {
            nowStartDate = initStartDate;
            nowEndDate = initEndDate;
            ArrayList<Date> dates = new ArrayList<Date>();
            dates.add(new Date(initStartDate));
            dates.add(new Date(initEndDate));
            calendar.init(startDate, endDate)
                    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);
        }else {
            calendar.init(startDate, endDate)
                    .inMode(CalendarPickerView.SelectionMode.RANGE);
        }
        calendar.setCustomDayView(new MultiDayViewAdapter());
        // An empty list leaves every cell without decoration.
        calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendar.setOnDateSelectedListener(new OnDateSelected());

    }
    private class OnDateSelected implements CalendarPickerView.OnDateSelectedListener {
        @Override public void onDateSelected(final Date date) {
            if (date != null) {
                FPLog.d("选中", Helper.formatTimeMMddHHmm(date.getTime()));
                // The first selection after a reset only records the start and keeps the screen
                // open.
                if (nowStartDate==0)
                    nowStartDate = date.getTime();
                else {
                    nowEndDate = date.getTime();
                    // An end that is not after the start returns nothing and keeps the old start.
                    // For example, with the 10th as start, tapping the 5th leaves the screen open.
                    if (nowStartDate > 0 && nowEndDate > 0 && nowEndDate > nowStartDate) {
                        Intent intent = new Intent();
                        intent.putExtra("starttime", nowStartDate);
                        // Only the end is passed through getDayStartOrEnd with false before it is
                        // returned; the start is returned unchanged.
                        nowEndDate = Helper.getDayStartOrEnd(nowEndDate, false);
                        intent.putExtra("endtime", nowEndDate);
                        setResult(RESULT_OK, intent);
                        finishByAnim();
                    }
                }
            }
        }

        /**
         * Clearing both values makes the next selection count as a new start.
         */
        @Override public void onDateUnselected(final Date date) {
            FPLog.d("取消", Helper.formatTimeMMddHHmm(date.getTime()));
            nowStartDate = 0;
            nowEndDate = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it closes through the same transparent-overlay and slide
        // animation as the other controls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishByAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void finishByAnim() {
        // overridePendingTransition runs right after finish() so the slide animation replaces the
        // default exit transition.
        topLay.setBackgroundColor(Color.parseColor("#00000000"));
        finish();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

}
