/*
 * Lets the user pick a label for a scheduled alarm and returns the choice to the caller. The label
 * can be one of the types the device configuration supports, one of up to ten custom labels kept
 * as a JSON array under SAVE_DIY_SCHEDULE, or new typed text. Built-in entries come from the supTy
 * list of DeviceSettingsManager's getPasswordConfig and are named by FormatUtils.getAlarmName.
 * selectionMode tracks the source (0 typed, 1 custom, 2 built-in) and selectedType the type;
 * picking a custom label or typing sets type 1. Save returns code 1 with MessageType and Message,
 * and Message is empty for a built-in pick.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmLableMsg;
import com.dorlebex.http.utils.ble.entity.WatchConfig;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.manager.DeviceSettingsManager;
import app.model.IndexedLabel;
import app.prefs.PrefsHelper;
import app.ui.adapter.ExpandableNameAdapter;
import app.ui.adapter.ScheduleAdapter;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

public class WatchNewScheduleLableActivity extends BaseActivity implements ScheduleAdapter.ScheduleClickListener, ExpandableNameAdapter.NameClickListener, View.OnClickListener  {

    public RecyclerView diyLabelRecycler;
    public ScheduleAdapter labelAdapter;
    public ExpandableNameAdapter diyLabelAdapter;
    public View editLayout;
    public RecyclerView labelRecycler;
    public TextView titleView;
    public TextView saveView;
    public EditText inputEdit;
    public ImageView backView;
    public int maxLabelCount = 5;

    /**
     * Alarm types supported by the device configuration, each paired with its display name; empty
     * when no configuration is available.
     */
    public List<IndexedLabel> scheduleList = new ArrayList<>();
    public List<String> diyLabels = new ArrayList<>();

    /**
     * Type returned as MessageType; set to 1 both for custom labels and for typed ones.
     */
    public int selectedType = 1;

    // 0: 不选， 1: diy，2:系统
    public int selectionMode = 2;

    /**
     * Cleared around programmatic setText calls so beforeTextChanged does not treat them as typing
     * and switch selectionMode to 0.
     */
    public boolean textWatchEnabled = true;

    /**
     * A built-in entry was tapped: takes its type, highlights it, clears any custom highlight and
     * empties the input. The clear inserts no chars, so onTextChanged keeps selectedType.
     */
    @Override
    public void itemClick(int position) {
        selectedType = scheduleList.get(position).getIndex();
        labelAdapter.setSelected(scheduleList.get(position).getIndex());
        if (diyLabelAdapter != null) {
            diyLabelAdapter.setSelectedPosition(-1);
        }
        selectionMode = 2;
        textWatchEnabled = false;
        inputEdit.setText("");
        inputEdit.clearFocus();
        textWatchEnabled = true;
    }
    /**
     * Caps input at maxLength estimated bytes: chars up to 0x80 count 1, others 3, summed over all
     * of dest and then all of source. Example with maxLength 20 and 17 units in dest: source "中"
     * reaches exactly 20 and is kept; with "中a" the a makes 21, the loop stops with i at 2, and
     * "中" is returned.
     */
    public class ByteLengthFilter implements android.text.InputFilter {

        public final int maxLength;

        public ByteLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keepLength = 0;
            int i = 0;

            // 计算 dest 中已占用的 byte 数
            while (keepLength <= maxLength && i < dest.length()) {
                char c = dest.charAt(i++);
                keepLength += (c <= 0x80) ? 1 : 3; // 简化：英文1，中文3
            }

            // 如果已超限，返回 dest 中未超限的部分
            if (keepLength > maxLength) {
                // Reached only when dest alone overflows; i - 1 drops the char that crossed the
                // limit.
                return dest.subSequence(0, i - 1);
            }

            // 继续计算 source 新增部分
            i = 0;
            while (keepLength <= maxLength && i < source.length()) {
                char c = source.charAt(i++);
                keepLength += (c <= 0x80) ? 1 : 3;
            }

            // 超限则只允许部分 source
            return source.subSequence(0, keepLength > maxLength ? i - 1 : i);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are looked up before setupContent, which attaches adapters and listeners to
        // them.
        addContentView(R.layout.activity_watchschedule_label);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        diyLabelRecycler = (RecyclerView) findViewByIds(R.id.rly_diyLabel);
        editLayout = findViewByIds(R.id.layout_edit_text);
        labelRecycler = (RecyclerView) findViewByIds(R.id.rly_label);
        inputEdit = (EditText) findViewByIds(R.id.et_input);

        saveView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        editLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(this, 1.0F),
                DensityUtils.dp2px(this, 10.0F), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.translate_color)));
        setupContent();
        setEtCursor(inputEdit);
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.clearFocus();
                inputEdit.requestFocus();
            }
        });
    }

    //setup the content of this page
    public final void setupContent() {

        scheduleList = new ArrayList<>();
        // When no configuration is returned the built-in list stays empty and only custom or typed
        // labels can be chosen.
        WatchConfig.DataItem scheduleConfig = DeviceSettingsManager.getInstance().getPasswordConfig();
        if(scheduleConfig != null) {
            for (Integer index : scheduleConfig.getSupTy()) {
                scheduleList.add(new IndexedLabel(FormatUtils.getAlarmName(index), index));
            }
        }
        Intent intent = getIntent();
        String lable = HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp);
        int type = 1;
        // Without an intent the label defaults to the get-up name with type 1; with an intent, the
        // Message extra replaces that default.
        if (intent != null) {
            lable = intent.getStringExtra("Message");
            type = intent.getIntExtra("MessageType", 1);
        }
        // Type 1 with a non-blank label other than the home alarms title means a custom label:
        // mode 1 with no built-in highlight. Anything else keeps built-in mode 2 and adopts the
        // incoming type; for example, type 1 with the home alarms title stays built-in with
        // selectedType 1.
        if (type == 1 && !FormatUtils.isBlank(lable) && !lable.equals(getString(R.string.home_moduleAlarms))) {
            selectionMode = 1;
        } else {
            selectedType = type;
        }
        labelAdapter = new ScheduleAdapter(this, scheduleList, this, type);
        if (selectionMode == 1) {
            labelAdapter.setSelected(-1);
        }
        labelRecycler.setAdapter(labelAdapter);
        labelRecycler.setLayoutManager(new LinearLayoutManager(this));
        labelRecycler.setItemAnimator(new DefaultItemAnimator());

        saveView.setText(getString(R.string.user_gender_save));
        titleView.setText(getString(R.string.deviceFunc_alarm_label));
        // The byte filter stays for the life of the field, since afterTextChanged below leaves the
        // filters alone.
        inputEdit.setFilters(new InputFilter[]{new ByteLengthFilter(20)  });
        // diy label
        String str = PrefsHelper.getString2(HitFitApplication.getInstance(),
                "SAVE_DIY_SCHEDULE", "");

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A user edit drops any list selection; the flag skips this for the clears done by
                // the click handlers.
                if (textWatchEnabled) {
                    selectionMode = 0;
                    if (diyLabelAdapter != null) {
                        diyLabelAdapter.setSelectedPosition(-1);
                    }
                    labelAdapter.setSelected(0);
                }
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 counts the inserted chars; any insertion makes this a typed label with type
                // 1, and deletions change nothing here.
                if (i2 != 0) {
                    selectedType = 1;
                    selectionMode = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            // Counts every MotionEvent delivered, not taps. On every second event both lists are
            // unhighlighted, typed mode 0 is chosen and the keyboard is requested; returning false
            // lets the EditText still handle the touch.
            int count = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                count++;
                if (count == 2) {
                    count = 0;
                    if (labelAdapter != null) {
                        labelAdapter.setSelected(0);
                    }

                    if (diyLabelAdapter != null) {
                        diyLabelAdapter.setSelectedPosition(-1);
                    }
                    selectionMode = 0;
                    showKeyboard();
                }
                return false;
            }
        });

        // Parses the stored JSON array of names; a malformed value is caught and logged, and any
        // names read before the failure stay in the list.
        try {
            JSONArray jsonArray = new JSONArray(str);
            // 遍历数组
            for (int i = 0; i < jsonArray.length(); i++) {
                // 直接获取 JSONArray 中的字符串值
                String name = jsonArray.getString(i);
                // 将名字添加到 list 中
                diyLabels.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (diyLabels == null || diyLabels.size() == 0) {
            diyLabelRecycler.setVisibility(View.GONE);
        } else {
            diyLabelRecycler.setVisibility(View.VISIBLE);
            diyLabelAdapter = new ExpandableNameAdapter(this, diyLabels, this);
            diyLabelRecycler.setAdapter(diyLabelAdapter);
            diyLabelRecycler.setLayoutManager(new LinearLayoutManager(this));
            diyLabelRecycler.setItemAnimator(new DefaultItemAnimator());
            // For type 1 the incoming label is also selected by name in the custom list.
            if (type == 1) {
                diyLabelAdapter.selectItem(lable);
            }
        }
    }

    /**
     * On Android 11 (API 30) and later this asks the field's window insets controller to show the
     * IME; older versions fall back to dropping and retaking focus on the field.
     */
    public final void showKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            inputEdit.getWindowInsetsController().show(WindowInsetsCompat.Type.ime());
        } else {
            inputEdit.clearFocus();
            inputEdit.requestFocus();

        }
    }

    /**
     * Callback from the custom-label list. olpline 1 makes the entry at position the label with
     * type 1 and mode 1, and clears the built-in highlight and the input; any other value only
     * expands or collapses the list.
     */
    @Override
    public void itemClick(int position, int olpline) {
        if (olpline == 1) {
            diyLabelAdapter.setSelectedPosition(position);
            labelAdapter.setSelected(0);
            selectedType = 1;
            selectionMode = 1;
            textWatchEnabled = false;
            inputEdit.setText("");
            textWatchEnabled = true;
            inputEdit.clearFocus();
        } else {
            diyLabelAdapter.toggleExpanded();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            AlarmLableMsg msg = new AlarmLableMsg();
            if (inputEdit == null) {
                return;
            }
            inputEdit.clearFocus();
            if (selectionMode  == 0) {
                // Blank or whitespace-only input is emptied, a tip is shown and the screen stays
                // open; otherwise the trimmed text becomes the label.
                if (inputEdit.getText() == null || FormatUtils.isBlank(inputEdit.getText().toString().trim())) {
                    inputEdit.setText("");
                    DialogManager.getInstance().showTip(this,
                            getString(R.string.deviceFunc_alarm_labelEmptyTip));
                    return;
                }
                msg.setMessageType(inputEdit.getText().toString().trim());
                if (diyLabels == null) {
                    diyLabels = new ArrayList<>();
                }
                // Walks backwards so removals do not skip entries, dropping every copy of the new
                // label before it is put first.
                for (int i = diyLabels.size() - 1;i >= 0; i--) {
                    if (inputEdit.getText().toString().trim().equals(diyLabels.get(i))) {
                        diyLabels.remove(i);
                    }
                }
                diyLabels.add(0, inputEdit.getText().toString().trim());
                // Keeps at most ten names, dropping the last (oldest) when an eleventh arrives,
                // then writes the list back as JSON.
                if (diyLabels.size() > 10) {
                    diyLabels.remove(diyLabels.size() - 1);
                }
                PrefsHelper.putString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE",new Gson().toJson(diyLabels));
            } else if (selectionMode == 1){
                msg.setMessageType(diyLabelAdapter.getSelectedName());
            } else {
                // In built-in mode the highlighted type is turned back into its display name.
                msg.setMessageType(FormatUtils.getAlarmName(labelAdapter.getSelected()));
            }

            Log.v("YHF_TEST", "msgType = "+ selectedType);
            msg.setMessageInt(selectedType);
            Intent intent = new Intent();
            intent.putExtra("MessageType", msg.getMessageInt());
            // A built-in pick returns an empty Message, so the caller has only MessageType to go
            // on; typed and custom picks return their text.
            if (selectionMode == 2) {
                intent.putExtra("Message", "");
            } else {
                intent.putExtra("Message", msg.getMessageType());
            }
            // Result code 1 marks a saved choice; the back button finishes without setting a
            // result.
            setResult(1, intent);
            finish();
        }
    }
}
