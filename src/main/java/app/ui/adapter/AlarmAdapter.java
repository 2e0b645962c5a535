/*
 * Renders alarm rows in a RecyclerView. Each bind turns an Alarm's reminder time into an
 * hour:minute label, builds a description from its preset name or custom message plus its repeat
 * days, and sets the on/off switch. User actions go back through AlarmClickListener with the bound
 * position: row and current-layout taps send type 0, a switch change that differs from the stored
 * status sends type 2, and the delete area calls delete. The adapter does not modify the alarm
 * list; the caller updates it and notifies.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.Calendar;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    public List<Alarm> alarms;
    public AlarmClickListener listener;
    public Context context;

    public AlarmAdapter(Context context, List<Alarm> alarms, AlarmClickListener listener) {
        this.alarms = alarms;
        this.listener = listener;
        this.context=context;
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule_litex, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder,@SuppressLint("RecyclerView") int position) {
        holder.itemView.getContext();

        Alarm alarm = alarms.get(position);
        Calendar.getInstance();
        // Reminder time is taken as seconds since midnight. For example, 27000 gives hour 7
        // (27000/3600) and minute 30 (1800/60).
        int hour = (int) (alarm.getReminderTime() / 3600);
        int minute = (int) ((alarm.getReminderTime() % 3600) / 60);
        holder.timeText.setText(DateTimeUtils.padTwoDigitsLong(hour) + ":" + DateTimeUtils.padTwoDigitsLong(minute));

        // Alarm type 0 shows only the repeat text and hides the icon. The other two branches build
        // the same text: the description alone when the mask is "0000000", otherwise the
        // description, a comma and the repeat days.
        if (alarm.getAlarmType() == 0) {
            holder.contentText.setText(formatRepeat(alarm.getRepeat(), alarm.getReminderTime(), alarm.getUpdateTime()));
            holder.iconView.setVisibility(View.GONE);
        } else if (alarm.getMessageType() == 1) {
            if (alarm.getRepeat().equals("0000000")) {
                holder.contentText.setText(getAlarmDescription(alarm));
            } else {
                holder.contentText.setText(getAlarmDescription(alarm) + ", "
                        + formatRepeat(alarm.getRepeat(), alarm.getReminderTime(), alarm.getUpdateTime()));
            }
        }else{
            if (alarm.getRepeat().equals("0000000")) {
                holder.contentText.setText(getAlarmDescription(alarm));
            } else {
                holder.contentText.setText(getAlarmDescription(alarm) + ", "
                        + formatRepeat(alarm.getRepeat(), alarm.getReminderTime(), alarm.getUpdateTime()));
            }
        }

        // The switch is set before the new listener is attached. onSwitchChanged compares against
        // the alarm's stored status, so a change back to that value reports nothing.
        holder.switchButton.setChecked(alarm.getStatus());
        holder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSwitchChanged(alarm, position, buttonView, isChecked));

        // Row, delete-area and current-layout positions travel in view tags and are read back as
        // Integer when clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick((Integer)view.getTag(),0);
            }
        });

        holder.deleteLayout.setTag(position);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.delete((Integer)view.getTag());
            }
        });

        holder.currentLayout.setTag(position);
        holder.currentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick((Integer)view.getTag(),0);
            }
        });

        // The delete label background is rebuilt on each bind with a 22 dp value and the skin's
        // delete_alert color, so a skin change shows up on the next bind.
        holder.deleteText.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context,22.0F),
                1,0, SkinCompatResources.getColor(context,R.color.delete_alert)));
    }

    /**
     * Reports type 2 only when the new switch state differs from alarm.getStatus(). The position
     * is the one captured when the row was bound.
     */
    private void onSwitchChanged(Alarm alarm, int position,CustomSwitchButton buttonView, boolean isChecked) {
        if (isChecked!=alarm.getStatus()) {
            listener.itemClick(position, 2);
        }
    }

    /**
     * Preset alarms, whose message type maps to a non-blank name from FormatUtils.getAlarmName,
     * show that name. Custom alarms show their message, and a blank message or the literal text
     * "null" becomes an empty string.
     */
    public String getAlarmDescription(Alarm alarm) {
        // 如果是自定义闹钟，直接提取message
        if (FormatUtils.isBlank(FormatUtils.getAlarmName(alarm.getMessageType()))) {
            String message = alarm.getMessage();
            if (!FormatUtils.isBlank(message) && !message.equals("null")) {
                return message;
            } else {
                return "";
            }
        } else {
            return FormatUtils.getAlarmName(alarm.getMessageType());
        }
    }

    /**
     * Turns a seven-character day mask, index 0 first, into display text. All ones gives the
     * every-day string and all zeros gives an empty string. Otherwise each '1' adds its weekday
     * name and a space, and the final space is cut off, so "1010000" yields the names for indexes
     * 0 and 2 separated by one space. alarmTime and alarmUpdateDate are not read.
     */
    public final String formatRepeat(String daysOfWeek, long alarmTime, long alarmUpdateDate) {
        String repeat = "";
        if (daysOfWeek.equals("1111111")){
            repeat = context.getResources().getString(R.string.deviceFunc_alarm_everyDay);
        }else if (daysOfWeek.equals("0000000")){
            repeat = "";
        }else{
            char[] days = daysOfWeek.toCharArray();
            for (int i = 0; i < days.length; i++) {
                if (String.valueOf(days[i]).equals("1")) {
                    repeat += FormatUtils.getWeekdayName(i) + " ";
                }
            }
            repeat = repeat.substring(0, repeat.length() - 1);
        }
        return repeat;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return alarms == null ? 0 : alarms.size();
    }

    /**
     * Looks up each row view once; the tv_delete id comes from the com.lzf.easyfloat R class,
     * unlike the other ids.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText, contentText;
        public CustomSwitchButton switchButton;
        public ConstraintLayout deleteLayout;
        public RelativeLayout currentLayout;
        public ImageView iconView;
        public TextView deleteText;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            switchButton = itemView.findViewById(R.id.swbtn_closeSchdule);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            currentLayout = itemView.findViewById(R.id.layout_current);
            iconView = itemView.findViewById(R.id.iv_icon);
            deleteText=itemView.findViewById(com.lzf.easyfloat.R.id.tv_delete);
        }
    }

    /**
     * Type 0 is a tap on the row and type 2 is a switch change; delete receives the row position.
     */
    public interface AlarmClickListener{
        void itemClick(int position,int type);

        void delete(int position);
    }
}
