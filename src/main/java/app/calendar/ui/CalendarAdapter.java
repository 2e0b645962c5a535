/*
 * Binds a list of month entries to a RecyclerView, with one FemaleCalendarView per row, and tracks
 * the day the user picked. When a day is clicked in any row, the date is written into the shared
 * selectDate string and year, month and day are forwarded to the DayClickListener. RecyclerView is
 * then asked to rebind the rows involved, so every rebound month draws against the same
 * selectDate.
 */
package app.calendar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.ItemState;
import callback.DayClickListener;
import app.util.TimeUtils;
import app.util2.DateTimeUtils;

import com.dorlebex.hitfitpro.female.view.FemaleCalendarView;
import com.dorlebex.wowmewear.R;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    public List<ItemState> dates;
    public Context context;
    public DayClickListener listener;
    public int selectedPosition = -1; // 默认没有选中

    /**
     * 文本选中日期
     */
    public String selectDate;

    public CalendarAdapter(Context context, List<ItemState> dates, DayClickListener l) {
        this.context = context;
        this.dates = dates;
        this.listener = l;
        // Until a day is clicked, every bound month receives today's date from
        // DateTimeUtils.currentIsoDate as its selection.
        selectDate = DateTimeUtils.currentIsoDate();
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_femalecare_calender_adapter, parent, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(CalendarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final CalendarViewHolder holder, final int position) {
        // Each bind replaces all of the view's state, including the click callback, because a
        // recycled holder still carries the previous row's month.
        ItemState itemState = dates.get(position);
        holder.calendarView.setListDate(itemState.getItems());
        holder.calendarView.setMonthText(itemState.getLabel());
        holder.calendarView.setPosition(position);
        holder.calendarView.setSelectDate(selectDate);
        holder.calendarView.setYearMonth(itemState.getPosition(), itemState.getSize());
        holder.calendarView.setOnCallBack(new FemaleCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(int year, int month, int day, int pos) {
                // The selection is kept as year, dash, month, dash, day, with month and day passed
                // through TimeUtils.padTwoDigits, and each row gets it at its next bind.
                String selectValue = year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(day);
                selectDate = selectValue;
                listener.onDayClick(year, month, day);
                // A pos of -1, or a click on the row already selected, skips the refresh.
                // Otherwise both the new row and the previously selected one rebind, so the old
                // highlight is redrawn.
                if( -1 != pos && selectedPosition != pos) {
                    notifyItemChanged(pos);
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = pos;
            }
        });
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position, List<Object> payload) {
        super.onBindViewHolder(holder, position, payload);
        if (!payload.isEmpty()) {
            ItemState itemState = dates.get(position);
            holder.calendarView.setListDate(itemState.getItems());
            holder.calendarView.setMonthText(itemState.getLabel());
            holder.calendarView.setPosition(position);
            holder.calendarView.setSelectDate(selectDate);
            holder.calendarView.setYearMonth(itemState.getPosition(), itemState.getSize());
            holder.calendarView.setOnCallBack(new FemaleCalendarView.OnDayClickListener() {
                @Override
                public void onDayClick(int year, int month, int day, int pos) {
                    String selectValue = year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(day);
                    selectDate = selectValue;
                    listener.onDayClick(year, month, day);

                    notifyItemChanged(pos);
                    if( -1 != pos && selectedPosition != pos) {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = pos;
                }
            });
        }
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        public FemaleCalendarView calendarView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            calendarView = itemView.findViewById(R.id.calender_view);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the dates list directly, so any change to that list needs a matching
        // notify call.
        return dates.size();
    }

}
