/*
 * Shows the home screen's date header: a month name, the day of the month and a week strip, all
 * taken from the currentDate string, plus two tappable icons. The constructor wires the week strip
 * and both icons to the SleepListener and starts currentDate at today. bind replaces currentDate
 * when the data map carries a "date" key, then calls updateDate to redraw the header.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarXmasView;
import com.dorlebex.wowmewear.R;

import app.listener.SleepListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import app.settings.ThemeItem;

import skin.support.content.res.SkinCompatResources;

public class CalendarHeaderViewHolder extends BaseHolder {
    public Context context4;
    public ImageView personalIcon;
    public ImageView dateIcon;
    public TextView dateText;
    public TextView wakeText;
    public WeekCalendarXmasView weekView;
    public SleepListener listener;
    public String currentDate;

    public CalendarHeaderViewHolder(View itemView, Context context, SleepListener listener) {
        super(itemView);
        context4 = context;
        this.listener = listener;
        personalIcon = itemView.findViewById(R.id.iv_personal);
        dateIcon = itemView.findViewById(R.id.iv_date_icon);
        dateText = itemView.findViewById(R.id.tv_date);
        wakeText = itemView.findViewById(R.id.tv_wake_text);
        weekView = itemView.findViewById(R.id.week_view);
        // These lambdas capture the constructor parameter, not the field. Assigning a new value to
        // the listener field later does not change where taps and week-strip picks are sent.
        weekView.setOnCallBack(date -> {
            if (listener != null) {
                listener.onMessage(date);
            }
        });
        dateIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStatus(HeadDataType.DATE_TEXT.value());
            }
        });
        personalIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStatus(HeadDataType.PERSONAL_ICON.value());
            }
        });
        // This is the shown date until bind supplies one. updateDate is not called here, so the
        // text views keep their layout values until the first bind with a date.
        currentDate = DateTimeUtils.getTodayDate();
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if(map != null && map.get("date") != null) {
            currentDate = (String) map.get("date");
            updateDate(null);
        }
        if(map != null) {
            map.get("data");
        }
    }

    public void updateDate(List<ThemeItem> themeItems) {
        Calendar calendar = Calendar.getInstance();
        // currentDate must be in a form dateToMillis accepts, because the month, the day and the
        // week strip all come from this one Calendar.
        calendar.setTimeInMillis(DateTimeUtils.dateToMillis(currentDate));
        // Calendar.MONTH is zero-based, so a date in March gives 2, which becomes 3 before the
        // month-name lookup.
        int month = calendar.get(Calendar.MONTH) + 1;
        dateText.setText(FormatUtils.getMonthName(context4,month));
        dateText.setTextColor(SkinCompatResources.getColor(context4, R.color.home_top_text_color));
        weekView.setDate(currentDate);
        wakeText.setText(DateTimeUtils.padTwoDigitsLong(calendar.get(Calendar.DAY_OF_MONTH)));
    }

}
