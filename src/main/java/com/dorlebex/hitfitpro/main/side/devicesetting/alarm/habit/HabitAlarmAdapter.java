/*
 * Shows a mixed list of habit and alarm rows in a RecyclerView, where each Result's code picks the
 * row kind: code 0 holds a HabitAlarmEntity and code 1 holds an Alarm. getItemViewType passes that
 * code to onCreateViewHolder, which inflates the habit layout for 0 and the alarm layout
 * otherwise. onBindViewHolder then fills the row, using helpers for repeat-day text, titles and
 * icons. Switch toggles, taps and delete taps all go to the ItemActionListener with the row
 * position, which is kept in view tags.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitAlarmEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.http.utils.ble.entity.WatchConfig;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.habit.HabitAlarmManager;
import app.manager.DeviceSettingsManager;
import app.result.Result;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * Holds the caller's list directly, so the caller must call the usual RecyclerView notify methods
 * after changing it.
 */
public class HabitAlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Result> items;
    public boolean showAll;
    public ItemActionListener listener;
    /**
     * Set to true after any row is bound, of either kind; the adapter itself never resets it.
     */
    public boolean bound = false;

    public HabitAlarmAdapter(Context context, boolean isShowAll, List<Result> items, ItemActionListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        showAll = isShowAll;
    }

    /**
     * The switch tag holds the state last shown or reported. The listener gets action type 2 only
     * when the new checked state differs from the tag, and the tag is then updated, so a repeated
     * callback with the same state is not reported twice.
     */
    private void onAlarmSwitch(int position, CustomSwitchButton buttonView, boolean isChecked) {
        if ((boolean) buttonView.getTag() != isChecked) {
            listener.itemClick(position, 2);
            buttonView.setTag(isChecked);
        }
    }

    /**
     * Same tag comparison as the alarm switch, used for habit rows; it reports the same action
     * type 2.
     */
    private void onHabitSwitch(int position, CustomSwitchButton buttonView, boolean isChecked) {
        if ((boolean) buttonView.getTag() != isChecked) {
            listener.itemClick(position, 2);
            buttonView.setTag(isChecked);
        }
    }

    /**
     * Message types 0 and 1 show the user's own message, or the default alarm title when that
     * message is blank. Any other type gets its name from FormatUtils.getAlarmName.
     */
    public String getMessageText(Alarm alarmItem) {
        String text;
        if (alarmItem.getMessageType() == 1 || alarmItem.getMessageType() == 0) {
            if (FormatUtils.isBlank(alarmItem.getMessage())) {
                text = context.getResources().getString(R.string.deviceFunc_alarm_title);
            } else {
                text = alarmItem.getMessage();
            }
        } else text = FormatUtils.getAlarmName(alarmItem.getMessageType());
        return text;
    }

    /**
     * Maps a message type to a local drawable through the skin library, so the icon follows the
     * active skin. Types 3 to 22 have their own drawables, and any other value, including 0 and 1,
     * falls back to the generic alarm icon.
     */
    public final Drawable getAlarmIcon(int type) {
        Drawable icon;
        switch (type) {
            case 3:  // 刷牙
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_brush_teeth);
                break;
            case 4:  // 吃早餐
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_eat_breakfast);
                break;
            case 5:  // 写作业
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_homework);
                break;
            case 6:  // 吃午餐
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_eat_lunch);
                break;
            case 7:  // 做运动
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_sport);
                break;
            case 8:  // 起床
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_getup);
                break;
            case 9:  // 睡觉
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_go_to_bed);
                break;
            case 10:  // 去学校
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_go_to_school);
                break;
            case 11:  // 去家里
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_go_home);
                break;
            case 12:  // 读书
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_reed);
                break;
            case 13:  // 洗澡
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_bathe);
                break;
            case 14:  // 聚会
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_reunion);
                break;
            case 15:  // 游戏
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_play_game);
                break;
            case 16:  // 露营
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_camping);
                break;
            case 17:  // 音乐
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_music);
                break;
            case 18:  // 画画
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_paint);
                break;
            case 19:  // 跳舞
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_dance);
                break;
            case 20:  // 拍照
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_photo);
                break;
            case 21:  // 遛狗
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_walk_dog);
                break;
            case 22:  // 看电影
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_cinema);
                break;
            default:
                icon = SkinCompatResources.getDrawable(context, R.drawable.alarm_alarm);
                break;
        }
        return icon;
    }

    /**
     * 获取习惯对应名称
     */
    public final String getHabitTypeName(int type) {
        String typeName;
        // Types 1 to 3 map to string resources read through the application instance rather than
        // the adapter's context, and any other type gives an empty string.
        switch (type) {
            case 1:
                typeName = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sport);
                break;
            case 2:
                typeName = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_study);
                break;
            case 3:
                typeName = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sleep);
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * Treats getSupTy and getPic as parallel lists, so the picture at index i belongs to the type
     * at index i. It returns the first match, or an empty string when no type matches.
     */
    public final String findPicture(WatchConfig.DataItem dataItem, int messageType) {
        //1路径2和位置1一致
        String path = "";
        // Loops over the size of getSupTy, so getPic must have at least as many entries or get(i)
        // throws.
        for (int i = 0; i < dataItem.getSupTy().size(); i++) {
            if (dataItem.getSupTy().get(i) == messageType) {
                return dataItem.getPic().get(i);
            }
        }
        return path;
    }

    /**
     * Turns a seven-character day mask into display text; the time and updateTime arguments are
     * not read here.
     */
    public final String getRepeatText(String repeat, long time, long updateTime) {
        String repeatStr;
        // All seven days set shows the every-day string.
        if (repeat.equals("1111111")) {
            repeatStr = context.getResources().getString(R.string.deviceFunc_alarm_everyDay);
        } else if (repeat.equals("0000000")) {
            // With no day set, the wording depends on the password state from
            // DeviceSettingsManager: state 0 shows the once string, and any other state shows the
            // never string.
            if (DeviceSettingsManager.getInstance().getPasswordState() == 0) {
                repeatStr = context.getResources().getString(R.string.deviceFunc_alarm_once);
            } else {
                repeatStr = context.getResources().getString(R.string.deviceFunc_alarm_never);
            }
        } else {
            // Otherwise each '1' at index i adds FormatUtils.getWeekdayName(i) and a space. For
            // "1010000" this gives the names for indexes 0 and 2, each followed by a space.
            repeatStr = "";
            char[] numbers = repeat.toCharArray();
            for (int i = 0; i < numbers.length; i++) {
                if (String.valueOf(numbers[i]).equals("1")) {
                    repeatStr += FormatUtils.getWeekdayName(i) + " ";
                }
            }
            // Cuts the trailing space. This needs at least one '1' in the mask, because an empty
            // string would give substring(0, -1).
            repeatStr = repeatStr.substring(0, repeatStr.length() - 1);
        }
        return repeatStr;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the Result code itself, which decides the layout that
        // onCreateViewHolder inflates.
        if (null == items || items.size() == 0) {
            return 0;
        } else {
            return items.get(position).getCode();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // AlarmViewHolder is created for every view type other than 0, but alarm data is read only
        // when the code is 1.
        if (holder instanceof AlarmViewHolder) {
            AlarmViewHolder viewHolder = (AlarmViewHolder) holder;
            Result result = items.get(position);
            Alarm data = null;
            if (result.getCode() == 1) {
                data = (Alarm) result.getData();
            }
            // Returns early for a non-alarm result, leaving whatever the recycled view last
            // showed.
            if (data == null) return;
            // The reminder time is in seconds: 27000 gives 27000 / 3600 = 7 hours and (27000 %
            // 3600) / 60 = 30 minutes, shown as "07:30".
            int hour = (int) (data.getReminderTime() / 3600);
            int minute = (int) ((data.getReminderTime() % 3600) / 60);
            viewHolder.timeView.setText(DateTimeUtils.padTwoDigitsLong(hour) + ":" + DateTimeUtils.padTwoDigitsLong(minute));
            String repeat = getRepeatText(data.getRepeat(), data.getReminderTime(), data.getUpdateTime());
            viewHolder.contentView.setText(repeat);
            viewHolder.typeView.setText(getMessageText(data));
            // A device picture config, when present, takes priority over the built-in drawables.
            WatchConfig.DataItem dataItem = DeviceSettingsManager.getInstance().getPasswordConfig();
            // Uses the local icon when the config, its type list or its picture list is missing,
            // or when the picture list is empty.
            if (dataItem == null || dataItem.getSupTy() == null || dataItem.getPic() == null || dataItem.getPic().size() <= 0) {
                viewHolder.iconView.setImageDrawable(getAlarmIcon(data.getMessageType()));
            } else {
                // A blank path means this message type has no device picture, so the local icon is
                // used instead.
                String imagePath = findPicture(dataItem, data.getMessageType());
                if (!FormatUtils.isBlank(imagePath)) {
                    Glide.with(context).load(imagePath).into(viewHolder.iconView);
                } else {
                    viewHolder.iconView.setImageDrawable(getAlarmIcon(data.getMessageType()));
                }
            }
            // Sets the checked state before the tag and the new listener, so the tag matches the
            // shown state once binding ends.
            viewHolder.switchButton.setChecked(data.getStatus());
            viewHolder.switchButton.setTag(data.getStatus());
            // The lambda captures the position from bind time, while the click handlers below read
            // the position from the view tag.
            viewHolder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onAlarmSwitch(position, buttonView, isChecked));
            // Both the whole row and the card report action type 0, and the delete area reports
            // through delete().
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick((int) v.getTag(), 0);
                }
            });
            viewHolder.deleteLayout.setTag(position);
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.delete((int) v.getTag());
                }
            });
            viewHolder.currentLayout.setTag(position);
            viewHolder.currentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick((int) v.getTag(), 0);
                }
            });
            // The delete button and card backgrounds are rebuilt on every bind from skin colors,
            // so a recycled row picks up the current skin.
            Drawable deleteShape = DrawableUtils.createShape(0, DensityUtils.dpToPx(context, 22), 1,
                    0, SkinCompatResources.getColor(context, R.color.delete_alert));
            viewHolder.deleteView.setBackground(deleteShape);
            Drawable drawable = DrawableUtils.createShape(DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 10), 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color5),
                    SkinCompatResources.getColor(context, R.color.translate_color));
            viewHolder.currentLayout.setBackground(drawable);
            // Marks that at least one row has been bound.
            bound = true;
        } else {
            // This branch handles view type 0, the only type that gets a HabitViewHolder.
            Result result = items.get(position);
            HabitAlarmEntity data = null;
            HabitViewHolder viewHolder = (HabitViewHolder) holder;
            // The entity is read only for code 0. With any other code, data stays null and the
            // getHabitIcon and getMessage calls below receive it.
            if (result.getCode() == 0) {
                data = (HabitAlarmEntity) result.getData();
            }
            Drawable deleteShape = DrawableUtils.createShape(0, DensityUtils.dpToPx(context, 22), 1,
                    0, SkinCompatResources.getColor(context, R.color.delete_alert));
            viewHolder.deleteView.setBackground(deleteShape);
            Drawable drawable = DrawableUtils.createShape(DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 10), 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color5),
                    SkinCompatResources.getColor(context, R.color.translate_color));
            viewHolder.currentLayout.setBackground(drawable);
            // HabitAlarmManager chooses the icon from the whole entity, not from the type alone.
            Drawable habitIcon = HabitAlarmManager.getInstance().getHabitIcon(data);
            viewHolder.iconView.setImageDrawable(habitIcon);
            // A blank custom message falls back to the name for the habit type from
            // getHabitTypeName.
            if (FormatUtils.isBlank(data.getMessage())) {
                viewHolder.typeView.setText(getHabitTypeName(data.getType()));
            } else {
                viewHolder.typeView.setText(data.getMessage());
            }
            // Shows the start and end values formatted by DateTimeUtils and joined by a hyphen.
            viewHolder.timeView.setText(DateTimeUtils.formatMinutesSecondsPadded(data.getStartTime())
                    + "-" + DateTimeUtils.formatMinutesSecondsPadded(data.getEndTime()));
            // The goal view shows the entity's getAchievted count as plain digits.
            viewHolder.goalView.setText(String.valueOf(data.getAchievted()));
            viewHolder.switchButton.setChecked(data.isEnable());
            viewHolder.switchButton.setTag(data.isEnable());
            // Habit toggles go through the same tag check as alarm toggles, also with the
            // bind-time position.
            viewHolder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onHabitSwitch(position, buttonView, isChecked));
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick((int) v.getTag(), 0);
                }
            });
            viewHolder.deleteLayout.setTag(position);
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.delete((int) v.getTag());
                }
            });
            viewHolder.currentLayout.setTag(position);
            viewHolder.currentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick((int) v.getTag(), 0);
                }
            });
            bound = true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets the habit layout, and every other code, including 1, gets the
        // alarm layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_habit_item, parent, false);
            return new HabitViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_item, parent, false);
            return new AlarmViewHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        if (items == null) return 0;
        return items.size();
    }

    /**
     * In this adapter, itemClick gets type 0 for a tap on the row or card and type 2 for a switch
     * toggle. delete gets the position of the tapped delete area.
     */
    public interface ItemActionListener {
        void itemClick(int position, int type);

        void delete(int position);
    }

    /**
     * Caches the habit row's views once per inflated layout, so binding needs no further lookups.
     */
    public class HabitViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView goalView;
        public CustomSwitchButton switchButton;
        public ConstraintLayout deleteLayout;
        public CardView currentLayout;
        public ImageView iconView;
        public TextView typeView;
        public TextView deleteView;

        public HabitViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            goalView = itemView.findViewById(R.id.tv_goal);
            switchButton = itemView.findViewById(R.id.swbtn_closeSchdule);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            currentLayout = itemView.findViewById(R.id.layout_current);
            iconView = itemView.findViewById(R.id.iv_icon_type);
            typeView = itemView.findViewById(R.id.tv_text_type);
            // The delete text view's id is read from the EasyFloat library's R class, not the
            // app's own R.
            deleteView = itemView.findViewById(com.lzf.easyfloat.R.id.tv_delete);
        }
    }

    /**
     * Same layout contract as the habit holder, except it has a content view in place of the goal
     * view.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;
        public CustomSwitchButton switchButton;
        public ConstraintLayout deleteLayout;
        public CardView currentLayout;
        public ImageView iconView;
        public TextView typeView;
        public TextView deleteView;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);
            switchButton = itemView.findViewById(R.id.swbtn_closeSchdule);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            currentLayout = itemView.findViewById(R.id.layout_current);
            iconView = itemView.findViewById(R.id.iv_icon_type);
            typeView = itemView.findViewById(R.id.tv_text_type);
            deleteView = itemView.findViewById(com.lzf.easyfloat.R.id.tv_delete);
        }
    }
}
