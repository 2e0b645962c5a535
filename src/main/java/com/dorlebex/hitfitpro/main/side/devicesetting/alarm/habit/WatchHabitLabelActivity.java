/*
 * Lets the user pick a label for a habit alarm and returns the choice to the caller. The label can
 * be one of three built-in habits, one of up to ten custom labels stored as a JSON array under the
 * preference key SAVE_DIY_HABIT, or new typed text. selectionMode records which source is active
 * (0 typed, 1 custom, 2 built-in) and selectedType holds the numeric habit type. Both click
 * callbacks, the text watcher and the touch listener rewrite these fields and the two adapters'
 * highlights, and onClick reads them when Save is pressed. The result goes back with code 1 as the
 * extras MessageType and Message, and a typed label is also pushed to the front of the saved
 * custom list.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.content.Intent;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmLableMsg;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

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

public class WatchHabitLabelActivity extends BaseActivity implements ScheduleAdapter.ScheduleClickListener, ExpandableNameAdapter.NameClickListener, View.OnClickListener  {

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
     * Built-in habit labels, each pairing display text with its habit type (sleep 3, sport 1,
     * study 2); rebuilt in setupContent.
     */
    public List<IndexedLabel> habitList = new ArrayList<>();
    /**
     * Custom labels read from preferences; once a typed label is saved the newest name sits first.
     */
    public List<String> diyLabels = new ArrayList<>();

    /**
     * Habit type returned as MessageType; set to 0 when a custom label is chosen or text is typed.
     */
    public int selectedType = 0;
    // 0: 不选， 1: diy，2系统
    public int selectionMode = 2;

    /**
     * Cleared around programmatic setText calls so beforeTextChanged does not treat them as typing
     * and switch selectionMode to 0.
     */
    public boolean textWatchEnabled = true;

    /**
     * A built-in label was tapped: takes its habit type, highlights it, unhighlights any custom
     * label and empties the input. setText("") reports zero inserted chars, so onTextChanged
     * leaves selectedType as set here.
     */
    @Override
    public void itemClick(int position) {
        selectedType = habitList.get(position).getIndex();
        labelAdapter.setSelected(habitList.get(position).getIndex());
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
     * Maps a habit type back to its localized name (1 sport, 2 study, 3 sleep); any other value,
     * including 0, yields an empty string.
     */
    public final String getHabitLabel(int type) {

        switch (type) {
            case 1:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sport);
            case 2:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_study);
            case 3:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sleep);
        }
        return "";
    }
    /**
     * Caps input at maxLength estimated bytes, counting a char up to 0x80 as 1 and any other char
     * as 3. It counts the whole of dest and the whole of source regardless of the start/end and
     * dstart/dend ranges. Example with maxLength 20 and 18 units in dest: source "ab" reaches 20
     * and is kept whole; with "abc" the c brings the count to 21, so "ab" is returned; a single
     * CJK char also gives 21, so "" is returned and the char is rejected.
     */
    public class ByteLengthFilter implements InputFilter {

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
                // Reached only when dest alone overflows; the loop stopped one char past the
                // limit, so i - 1 keeps the chars that fit.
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

        // The views must be looked up before setupContent runs, because it attaches adapters and
        // listeners to them.
        addContentView(R.layout.activity_watchschedule_label);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        diyLabelRecycler = (RecyclerView) findViewByIds(R.id.rly_diyLabel);
        editLayout = findViewByIds(R.id.layout_edit_text);
        labelRecycler = (RecyclerView) findViewByIds(R.id.rly_label);
        inputEdit = (EditText) findViewByIds(R.id.et_input);

        saveView.setOnClickListener(this);
        backView.setOnClickListener(this);
        editLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(this, 1.0F),
                DensityUtils.dp2px(this, 10.0F), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.translate_color)));

        editLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(this, 1.0F),
                DensityUtils.dp2px(this, 10.0F), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        setupContent();
    }

    //setup the content of this page
    public final void setupContent() {

        // Display order is sleep, sport, study, while each stored index is the habit type that
        // getHabitLabel maps back from.
        habitList = new ArrayList<>();
        habitList.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_habit_sleep), 3));
        habitList.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_habit_sport), 1));
        habitList.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_habit_study), 2));
        Intent intent = getIntent();
        int type = 0;
        String lable = "";
        // A blank Message starts the screen in typed mode 0. A non-blank label counts as built-in
        // when its type is above 0 and as a custom label when its type is 0.
        if (intent != null) {
            lable = intent.getStringExtra("Message");
            type = intent.getIntExtra("type", 0);
        } else {
            type = 1;
        }
        selectedType = type;
        if (!FormatUtils.isBlank(lable)) {
            if (type > 0) {
                selectionMode = 2;
            } else {
                selectionMode = 1;
            }
        } else {
            selectionMode = 0;
        }

        labelAdapter = new ScheduleAdapter(this, habitList, this, type);
        labelRecycler.setAdapter(labelAdapter);
        labelRecycler.setLayoutManager(new LinearLayoutManager(this));
        labelRecycler.setItemAnimator(new DefaultItemAnimator());

        saveView.setText(getString(R.string.deviceFunc_alarm_save));
        titleView.setText(getString(R.string.deviceFunc_alarm_label));
        // Starts with the 20-unit byte filter; afterTextChanged below replaces it after the first
        // edit.
        inputEdit.setFilters(new InputFilter[]{new ByteLengthFilter(20)});
        // diy label
        String str = PrefsHelper.getString2(HitFitApplication.getInstance(),
                "SAVE_DIY_HABIT", "");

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
                // i2 is the number of chars inserted, so only a real insertion marks the label as
                // typed with habit type 0; deletions keep the current selectedType.
                if (i2 != 0) {
                    selectedType = 0;
                    selectionMode = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Measures the trimmed text with getBytes(), which is UTF-8 on Android. From 20
                // bytes on, the length cap is pinned to the current trimmed char count so nothing
                // more can be added; below that, up to 20 chars are allowed. Both branches replace
                // the ByteLengthFilter installed in setupContent.
                String editText = editable.toString().trim();
                int selectionEnd = editText.length();
                int count = editText.getBytes().length;
                if (count >= 20) {
                    inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(selectionEnd)});
                } else {
                    inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                }
                // Moves the cursor back to the end of the text after the filters are replaced.
                inputEdit.setSelection(inputEdit.getText().toString().length());
            }
        });

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            // Counts every MotionEvent delivered, not taps. On every second event both lists are
            // unhighlighted and typed mode 0 is chosen; returning false lets the EditText handle
            // the touch normally.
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
            // Highlights the custom entry whose text equals the incoming label; the loop does not
            // break, so with repeated names the last match wins.
            if (selectionMode == 1) {
                for (int i = 0;i < diyLabels.size(); i++) {
                    if (diyLabels.get(i).equals(lable)) {
                        diyLabelAdapter.setSelectedPosition(i);
                    }
                }
            }
            diyLabelRecycler.setAdapter(diyLabelAdapter);
            diyLabelRecycler.setLayoutManager(new LinearLayoutManager(this));
            diyLabelRecycler.setItemAnimator(new DefaultItemAnimator());
            if (type == 1) {
                diyLabelAdapter.selectItem(lable);
            }
        }
    }

    /**
     * Callback from the custom-label list. olpline 1 makes the entry at position the label (habit
     * type 0, mode 1) and clears the built-in highlight and the input; any other value only
     * expands or collapses the list.
     */
    @Override
    public void itemClick(int position, int olpline) {
        if (olpline == 1) {
            diyLabelAdapter.setSelectedPosition(position);
            labelAdapter.setSelected(0);
            selectedType = 0;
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
            // Typed mode needs non-blank text; otherwise a tip is shown and the screen stays open.
            if (selectionMode  == 0) {
                if (inputEdit.getText() == null || FormatUtils.isBlank(inputEdit.getText().toString())) {
                    DialogManager.getInstance().showTip(this,
                            getString(R.string.deviceFunc_alarm_labelEmptyTip));
                    return;
                }
                msg.setMessageType(inputEdit.getText().toString());
                if (diyLabels == null) {
                    diyLabels = new ArrayList<>();
                }
                // Walks backwards so removals do not shift entries not yet visited, dropping every
                // copy of the new label before it is put first.
                for (int i = diyLabels.size() - 1;i >= 0; i--) {
                    if (inputEdit.getText().toString().equals(diyLabels.get(i))) {
                        diyLabels.remove(i);
                    }
                }
                diyLabels.add(0, inputEdit.getText().toString());
                // Keeps at most ten names: ten saved plus a new distinct one makes eleven, and the
                // last (oldest) is dropped. The list is then written back as JSON.
                if (diyLabels.size() > 10) {
                    diyLabels.remove(diyLabels.size() - 1);
                }
                PrefsHelper.putString2(HitFitApplication.getInstance(), "SAVE_DIY_HABIT",new Gson().toJson(diyLabels));
            } else if (selectionMode == 1){
                msg.setMessageType(diyLabelAdapter.getSelectedName());
            } else {
                // In built-in mode the highlighted habit type is turned back into its localized
                // name.
                msg.setMessageType(getHabitLabel(labelAdapter.getSelected()));
            }

            Log.v("YHF_TEST", "msgType = "+ selectedType);
            // MessageType carries selectedType in every mode: 0 after typing or picking a custom
            // label, or the habit type after a built-in pick.
            msg.setMessageInt(selectedType);
            Intent intent = new Intent();
            intent.putExtra("MessageType", msg.getMessageInt());
            intent.putExtra("Message", msg.getMessageType());
            // Result code 1 marks a saved choice; the back button finishes without setting a
            // result.
            setResult(1, intent);
            finish();
        }
    }
}
