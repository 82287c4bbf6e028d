/*
 * Month calendar widget built on LinearLayout. The constructors that take attributes inflate
 * calendar_layout, read an optional date format, bind the header, arrow buttons, title and grid,
 * and draw the month held in currentDate. updateCalendar fills a 42-cell grid that starts on the
 * Sunday on or before the 1st. It hands that grid to CalendarAdapter with optional EventDay
 * markers, sets the title and tints the header by season. Arrow clicks only move currentDate and
 * call the EventHandler; the view changes only when updateCalendar is called again. A handler must
 * be set before the first click, since every listener calls it.
 */
package com.rz.pregnancy.tracker.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.EventDay;
import com.rz.pregnancy.tracker.models.EventType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends LinearLayout {
    // how many days to show, defaults to six weeks, 42 days
    private static final int DAYS_COUNT = 42;

    // default date format
    private static final String DATE_FORMAT = "MMM yyyy";
    // date format
    private String dateFormat;

    // current displayed month
    private Calendar currentDate = Calendar.getInstance();

    // event handling
    private EventHandler eventHandler = null;

    // internal components
    private LinearLayout header;
    /**
     * These fields are bound in assignUiElements after the layout is inflated, and they are null
     * until then.
     */
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private GridView grid;

    // header colors, indexed by season
    int [] rainbow = {
            R.color.summer,
            R.color.fall,
            R.color.winter,
            R.color.spring
    };

    // season index for each month
    int [] monthSeason = new int[] {
            2, 2, 3,
            3, 3, 0,
            0, 0, 1,
            1, 1, 2,
    };

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        // Inflating into this attaches the calendar_layout children to the view, which must happen
        // before assignUiElements looks them up.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.calendar_layout, this);

        // Order matters here. dateFormat must be loaded before updateCalendar formats the title,
        // and listeners can be attached only after assignUiElements has filled the button and grid
        // fields.
        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();

        updateCalendar();
    }

    private void loadDateFormat(AttributeSet attrs) {
        // ta.getString(0) reads the first attribute of the CalendarView styleable and yields null
        // when the layout does not set it.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);

        try {
            // try to load provided date format, and fallback to default otherwise
            dateFormat = ta.getString(0);
            if (dateFormat == null) {
                dateFormat = DATE_FORMAT;
            }
        } finally {
            // recycle runs in finally, so the TypedArray is returned even if reading it throws.
            ta.recycle();
        }
    }

    private void assignUiElements() {
        // layout is inflated, assign local variables to components
        header = findViewById(R.id.calendarHeader);
        btnPrev = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        txtDate = findViewById(R.id.txtDate);
        grid = findViewById(R.id.calendarGrid);
    }

    private void assignClickHandlers() {
        // add one month and notify the handler
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only currentDate moves here. The grid and title stay on the old month until
                // updateCalendar is called, for instance from onMonthChanged.
                currentDate.add(Calendar.MONTH, 1);
                eventHandler.onMonthChanged();
            }
        });

        // subtract one month and notify the handler
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the next button, but one month back; Calendar rolls the year, so January
                // minus one becomes December of the previous year.
                currentDate.add(Calendar.MONTH, -1);
                eventHandler.onMonthChanged();
            }
        });

        // clicking a day
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Grid items are the Date objects from the cells list, so the cast holds. Days from
            // the neighbouring months shown in the grid are reported as well.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // handle onClick function
                eventHandler.onDayPress((Date) parent.getItemAtPosition(position));

            }
        });
    }

    /**
     * Redraws with no event markers; CalendarAdapter skips every icon lookup when eventDays is
     * null.
     */
    public void updateCalendar() {
        updateCalendar(null);
    }

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar(ArrayList<EventDay> eventDays) {
        ArrayList<Date> cells = new ArrayList<>();
        // Works on a clone, so stepping through the days leaves the displayed month in currentDate
        // unchanged.
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so this counts the cells before the
        // 1st in a Sunday-first row. A month that starts on Wednesday (4) gives 3, and the grid
        // begins three days earlier, in the previous month.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        calendar.add(Calendar.DAY_OF_MONTH, - monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            // 42 cells cover any month: at most 6 leading cells plus 31 days makes 37, and the
            // rest fill with days of the next month. getTime returns a new Date each time, so
            // every cell holds its own object.
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        grid.setAdapter(new CalendarAdapter(getContext(), cells, eventDays));

        // update title
        String dt = DateTimeUtils.formatDate(dateFormat, currentDate.getTime());
        txtDate.setText(dt);

        // color the header by season
        int month = currentDate.get(Calendar.MONTH);
        // monthSeason maps the zero-based month to an index into rainbow. April is month 3,
        // monthSeason[3] is 3, and rainbow[3] is the spring color.
        int select = monthSeason[month];
        header.setBackgroundColor( getResources().getColor(rainbow[select]));
    }

    /**
     * Assign event handler to be passed needed events
     */
    public void setEventHandler(EventHandler eventHandler) {
        // Replaces any previous handler. The click listeners read this field when a click happens,
        // so a handler set after initialisation still receives events.
        this.eventHandler = eventHandler;
    }

    /**
     * This interface defines what events to be reported to
     * the outside world
     */
    public interface EventHandler {
        /**
         * Receives the cell's Date, which carries the time of day that currentDate had when the
         * grid was built.
         */
        void onDayPress(Date date);
        /**
         * Called after currentDate has already moved by one month.
         */
        void onMonthChanged();
    }

    /**
     * Adapter for calendar days
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        // days with events
        private ArrayList<EventDay> eventDays;

        // for view inflation
        private LayoutInflater inflater;

        /**
         * days is the 42-cell list. eventDays may be null, which means no markers are drawn.
         */
        CalendarAdapter(Context context, ArrayList<Date> days, ArrayList<EventDay> eventDays) {
            super(context, R.layout.calendar_day, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            // day in question
            Date date = getItem(position);
            // The cell's date as yyyy-MM-dd text is the key matched against each event in
            // getDateEvents, so the time of day plays no part.
            String dateString = DateTimeUtils.formatDate(Constants.dateFormat2, date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            // inflate a fresh cell
            view = inflater.inflate(R.layout.calendar_day, parent, false);


            // reset day text and event icons
            TextView txtDay = view.findViewById(R.id.txtCalendarDay);
            // Every cell starts from the plain style: normal weight, purple text and all four
            // icons invisible. The checks below only add to it.
            txtDay.setTypeface(null, Typeface.NORMAL);
            txtDay.setTextColor(getResources().getColor(R.color.colorPurple));
            txtDay.setText( String.valueOf(day) );

            ImageView imgNote = view.findViewById(R.id.imgNoteIcon);
            imgNote.setVisibility(View.INVISIBLE);
            ImageView imgDoctor = view.findViewById(R.id.imgDoctorIcon);
            imgDoctor.setVisibility(View.INVISIBLE);
            ImageView imgMilestone = view.findViewById(R.id.imgMilestoneIcon);
            imgMilestone.setVisibility(View.INVISIBLE);
            ImageView imgData = view.findViewById(R.id.imgDataIcon);
            imgData.setVisibility(View.INVISIBLE);

            // Days outside the displayed month turn gray; both the month and the year are compared
            // with currentDate.
            if (month != currentDate.get(Calendar.MONTH) ||
                    year != currentDate.get(Calendar.YEAR)) {
                // if this day is outside current month, grey it out
                txtDay.setTextColor(getResources().getColor(R.color.colorGray));

            }

            // if this day has events, show the matching icons
            if (eventDays != null) {
                // Reached only with a non-null list, which getDateEvents iterates without
                // checking. A date may carry several events, and each shows its own icon. A
                // CURRENT event draws the purple circle with white text, overriding the gray of a
                // day outside the month.
                for (EventDay eventDay : getDateEvents(dateString)) {
                    if (eventDay.getEventType() == EventType.CURRENT) {
                        txtDay.setBackgroundResource(R.drawable.purple_circle);
                        txtDay.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else if (eventDay.getEventType() == EventType.NOTE) {
                        imgNote.setVisibility(View.VISIBLE);
                    } else if (eventDay.getEventType() == EventType.DOCTOR) {
                        imgDoctor.setVisibility(View.VISIBLE);
                    } else if (eventDay.getEventType() == EventType.MILESTONE) {
                        imgMilestone.setVisibility(View.VISIBLE);
                    } else if (eventDay.getEventType() == EventType.DATA) {
                        imgData.setVisibility(View.VISIBLE);
                    }
                }
            }

            return view;
        }

        // events (if any) for the calendar day
        ArrayList<EventDay> getDateEvents(String dateString) {
            // Scans every event for each cell, so one redraw formats 42 times the number of
            // events. Returns an empty list when nothing matches.
            ArrayList<EventDay> list = new ArrayList<>();
            for (EventDay k : eventDays) {
                // Both sides are digit-and-dash strings, so ignoring case gives the same result as
                // equals.
                if (DateTimeUtils.formatDate(Constants.dateFormat2, k.getEventDate()).equalsIgnoreCase(dateString)) {
                    list.add(k);
                }
            }
            return list;
        }
    }
}
