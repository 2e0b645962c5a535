/*
 * Binds each month ItemState to a CalendarView row and passes day taps on to the activity's
 * DayClickListener. A plain bind only forwards taps. The payload bind first runs the plain bind
 * through super, then, when payloads are present, rebinds with a listener that also records the
 * new selectedDate and refreshes the old and new rows. All rows share the one selectedDate string,
 * so each redraw shows a single highlighted day.
 */
package com.dorlebex.hitfitpro.main.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.wowmewear.R;

import app.calendar.ItemState;
import app.log.LogHelper;
import app.util.TimeUtils;
import callback.DayClickListener;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {
    public List<ItemState> items;
    public DayClickListener listener;
    public Context context;
    /**
     * Starts at -1, meaning no row has been selected through the payload listener yet.
     */
    public int selectedPosition = -1;
    public String selectedDate;

    /**
     * Keeps the activity's list reference, so getItemCount follows the items that loadMonths
     * added.
     */
    public CalendarAdapter(Context context, String selectedDate, List<ItemState> items, DayClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedDate = selectedDate;
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_calender_adapter, parent, false);

        return new CalendarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        ItemState item = items.get(position);
        holder.calendarView.setListDate(item.getItems());
        holder.calendarView.setMonthText(item.getLabel());
        holder.calendarView.setPosition(position);
        holder.calendarView.setSelectDate(selectedDate);
        // Called last because setYearMonth is the only setter that invalidates, so the redraw sees
        // the list, label and selection already set.
        holder.calendarView.setYearMonth(item.getPosition(), item.getSize());
        // This listener only forwards the tap; it does not update this adapter's selectedDate.
        holder.calendarView.setOnCallBack(new CalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day, int position) {
                LogHelper.logDebug("acme_test", "onCallBack: " + "2");
                listener.onDayClick(year, month, day);
            }
        });
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payloads, super has already done the full bind.
        if (payloads.isEmpty()) {
            return;
        }
        ItemState item = items.get(position);
        holder.calendarView.setListDate(item.getItems());
        holder.calendarView.setMonthText(item.getLabel());
        holder.calendarView.setPosition(position);
        holder.calendarView.setSelectDate(selectedDate);
        holder.calendarView.setYearMonth(item.getPosition(), item.getSize());
        holder.calendarView.setOnCallBack(new CalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day, int position) {
                LogHelper.logDebug("acme_test", "onCallBack: " + "1");
                String date = year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(day);
                // Updated before the refresh calls so the rebound rows compare against the new
                // date.
                selectedDate = date;
                listener.onDayClick(year, month, day);
                // 局部刷新
                notifyItemChanged(position); // 本身
                // The position comes from CalendarView.position, which the bind sets to the
                // adapter position. The earlier row is refreshed only when it differs from the
                // tapped one, and selectedPosition is then moved to the tapped row.
                if(position != -1 && selectedPosition != position) {
                    notifyItemChanged(selectedPosition); // 之前选中 position
                }
                selectedPosition = position;
            }
        });
    }


    @Override
    public void onViewAttachedToWindow(CalendarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {
        public CalendarView calendarView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            calendarView = itemView.findViewById(R.id.calender_view);
        }
    }
}
