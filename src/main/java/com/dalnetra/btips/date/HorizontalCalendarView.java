/*
 * Draws a scrollable row of day cells between two instants. setUpCalendar rebuilds the day list,
 * marks the days found in activeDays, records the start day as selected, sets a new adapter and
 * scrolls to it; the adapter reads the same list and the shared selected index. A tap moves
 * selected, redraws the old and new cells and sends the day as dd-MM-yyyy to the stored listener,
 * which is set by then because the adapter exists only once setUpCalendar has run.
 */
package com.dalnetra.btips.date;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnetra.btips.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A horizontal strip of days. Active days (status 1) are marked, the selected day is highlighted,
 * and a tap selects a day and hands its dd-MM-yyyy text to the listener.
 */
public class HorizontalCalendarView extends LinearLayout {

    public interface OnCalendarListener {
        void onDateSelected(String date);
    }

    private final RecyclerView recyclerView;
    private final ArrayList<HorizontalCalendarModel> days = new ArrayList<>();
    /**
     * Used for every day key: the activeDays lookup, the start-day match and the text given to the
     * listener.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
    private final SimpleDateFormat dayNumberFormat = new SimpleDateFormat("dd");
    /**
     * Position in days of the highlighted cell; if the start day falls outside the range it keeps
     * its earlier value, 0 at first.
     */
    private int selected;
    private OnCalendarListener listener;

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the days from first to last (epoch ms). start names the day selected at start, "today"
     * or "yesterday", which is scrolled into view.
     */
    public void setUpCalendar(long first, long last, ArrayList<String> activeDays, String start, OnCalendarListener listener) {
        this.listener = listener;
        // Any value other than "today" selects yesterday.
        String startDay = start.equals("today") ? Tools.getFormattedDateToday() : Tools.getFormattedDateYesterday();
        days.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first);
        // Steps one day at a time from first while not past last, keeping first's time of day:
        // first at 10:00 and last at 09:00 three days later gives three cells, since the fourth
        // step lands at 10:00, after last. A first that is after last gives no cells.
        while (calendar.getTimeInMillis() <= last) {
            String date = dateFormat.format(calendar.getTime());
            HorizontalCalendarModel day = new HorizontalCalendarModel(Tools.getTimeInMillis(date));
            if (activeDays.contains(date))
                day.setStatus(1);
            if (date.equals(startDay))
                selected = days.size();
            days.add(day);
            calendar.add(Calendar.DATE, 1);
        }
        recyclerView.setAdapter(new DayAdapter());
        // a third of the way in, so that the days before the selected one show too
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(selected,
                getResources().getDisplayMetrics().widthPixels / 3);
    }

    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView dayname, daynumber;

            ViewHolder(View view) {
                super(view);
                dayname = view.findViewById(R.id.dayname);
                daynumber = view.findViewById(R.id.daynumber);
            }
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            HorizontalCalendarModel day = days.get(position);
            holder.dayname.setText(dayNameFormat.format(day.getTimeinmilli()));
            holder.daynumber.setText(dayNumberFormat.format(day.getTimeinmilli()));
            int textColor = day.getStatus() == 1 ? Color.parseColor("#FF5C00") : Color.parseColor("#1B253C");
            // The selected cell gets the highlight background and white text; the others are
            // transparent, with their text colored by status.
            holder.itemView.setBackgroundColor(position == selected ? Color.parseColor("#FF5C00") : Color.TRANSPARENT);
            holder.dayname.setTextColor(position == selected ? Color.WHITE : textColor);
            holder.daynumber.setTextColor(position == selected ? Color.WHITE : textColor);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int previous = selected;
                    // The position is read at tap time, and both cells are redrawn so the old one
                    // loses its highlight.
                    selected = holder.getAdapterPosition();
                    notifyItemChanged(previous);
                    notifyItemChanged(selected);
                    listener.onDateSelected(dateFormat.format(days.get(selected).getTimeinmilli()));
                }
            });
        }
    }
}
