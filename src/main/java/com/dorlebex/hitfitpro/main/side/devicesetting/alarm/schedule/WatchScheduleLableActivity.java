/*
 * Lets the user pick an alarm label in one of three ways: from a preset list, from up to ten
 * custom labels typed earlier, or by typing a new one. lableMode records which of these is active
 * and messageType holds the code that is returned. Custom labels use code 1, and presets use their
 * IndexedLabel index, which lies between 3 and 11. onCreate builds the views and then calls
 * initLabels, which reads the caller's "Message" and "MessageType" extras, loads the saved custom
 * labels from preferences and attaches the listeners. The two itemClick callbacks and the text
 * watcher switch the mode. onClick with save builds the label text for the active mode, stores a
 * newly typed label in the history, and returns "MessageType" and "Message" with result code 1.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import app.model.IndexedLabel;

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

import app.dial2.WatchFaceManager;
import app.prefs.PrefsHelper;
import app.ui.adapter.ExpandableNameAdapter;
import app.ui.adapter.ScheduleAdapter;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmLableMsg;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleLableActivity extends BaseActivity implements ScheduleAdapter.ScheduleClickListener, ExpandableNameAdapter.NameClickListener, View.OnClickListener {
    public ScheduleAdapter labelAdapter;
    public TextView tvSave;
    public TextView tvTitle;
    public ImageView ivBack;
    public EditText inputEdit;
    public RecyclerView rlyLabel;
    public int defaultMode = 5;
    public int messageType = 1;//1为自定义的;>2为默认的选择
    public int lableMode = 2;//0自定义输入；1：之前自定义的选择，2：普通的选择
    public boolean textWatchEnabled = true;  // 为false时忽略文本变化

    //自定义输入相关代码
    public ExpandableNameAdapter diyAdapter;
    public RecyclerView rlyDiyLabel;
    public List<String> diyLabels = new ArrayList<>();
    public View editLayout;
    /**
     * Preset label texts paired with the code sent back for each. The selected preset is tracked
     * by that code, not by its list position.
     */
    public List<IndexedLabel> presetLabels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watchschedule_label);
        tvSave = findViewByIds(R.id.tv_save);
        tvTitle = findViewByIds(R.id.tv_title);
        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        rlyDiyLabel = findViewByIds(R.id.rly_diyLabel);
        editLayout = findViewByIds(R.id.layout_edit_text);
        rlyLabel = findViewByIds(R.id.rly_label);
        inputEdit = findViewByIds(R.id.et_input);

        tvSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSave.setTextColor(SkinCompatResources.getColor(this,R.color.nav_click_color));
        editLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dip2px(this,1),DensityUtils.dip2px(this,10),0, SkinCompatResources.getColor(this,R.color.theme_text_color5),SkinCompatResources.getColor(this,R.color.translate_color)));

        initLabels();
        setEtCursor(inputEdit);
    }

    /**
     * Must run after the views in onCreate are found, because it attaches adapters and listeners
     * to rlyLabel, inputEdit and rlyDiyLabel.
     */
    public final void initLabels() {
        presetLabels = new ArrayList<>();
        // The two branches offer different preset wording under the same set of codes, for example
        // 10 is "go to school" in one and "family time" in the other. getLabelText has to keep the
        // same mapping.
        if (WatchFaceManager.getInstance().isDiyWatchFace()) {
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp), 8));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_brushTeeth), 3));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatBreakfast), 4));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToSchool), 10));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatLunch), 6));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_sports), 7));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goHome), 11));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_homework), 5));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToBed), 9));
        }else {
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp), 8));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_breakfast), 4));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToWork), 3));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_meeting), 5));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_lunch), 6));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_sports), 7));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goHome), 11));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToBed), 9));
            presetLabels.add(new IndexedLabel(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_familyTime), 10));
        }
        Intent intent = getIntent();
        String message = HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp);
        // When there is an intent, its "Message" extra replaces the default text even if the extra
        // is absent, and a missing "MessageType" falls back to 1, which means custom.
        if (intent != null) {
            message = intent.getStringExtra("Message");
            messageType = intent.getIntExtra("MessageType", 1);
        }
        // A custom label selected earlier opens in mode 1. Any other code keeps the field's
        // starting mode 2, the preset choice.
        if (messageType ==1){
            lableMode = 1;
        }
        labelAdapter = new ScheduleAdapter(this, presetLabels, this,messageType);
        rlyLabel.setAdapter(labelAdapter);
        rlyLabel.setLayoutManager(new LinearLayoutManager(this));
        rlyLabel.setItemAnimator(new DefaultItemAnimator());

        tvSave.setText(getString(R.string.user_gender_save));
        tvTitle.setText(getString(R.string.deviceFunc_alarm_label));

        // Caps the typed label at 20 units, where a character counts 1 or 3 as worked out in
        // InputLengthFilter.
        inputEdit.setFilters(new InputFilter[]{new InputLengthFilter(20)});

        // The history is stored under "SAVE_DIY_SCHEDULE" as a JSON array of strings, newest
        // first. onClick writes the same key.
        String msg = PrefsHelper.getString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", "");

        // 添加文本变化监听器
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本变化前触发
                if (textWatchEnabled) {
                    lableMode = 0;//标识为自己输入参数
                    if (diyAdapter != null) {
                        diyAdapter.setSelectedPosition(-1);
                    }
                    // Passing 0 clears the preset highlight, because no preset uses code 0.
                    labelAdapter.setSelected(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当文本框内容改变时执行
                if (count!=0) {
                    messageType = 1;//1为自定义的;>2为默认的选择
                    lableMode = 0;//标识为自己输入参数
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本变化后触发
            }
        });

        // onTouch is called for each motion event, and a tap normally delivers a down and an up.
        // Counting to 2 therefore acts roughly once per tap: it clears both selections, switches
        // to typed input and shows the keyboard.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            public int touchCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount++;
                if (touchCount == 2) {
                    touchCount=0;
                    if (labelAdapter != null) {
                        labelAdapter.setSelected(0);
                    }
                    if (diyAdapter != null) {
                        diyAdapter.setSelectedPosition(-1);
                    }
                    lableMode = 0; // 标识为自己输入参数
                    showKeyboard();
                }
                return false; // 返回false允许后续处理
            }
        });

        // If the stored text is not a JSON array, parsing throws, the stack trace is printed and
        // diyLabels stays empty, which hides the history list below.
        try {
            JSONArray jsonArray = new JSONArray(msg);
            for (int i = 0; i < jsonArray.length(); i++) {
                diyLabels.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (diyLabels == null || diyLabels.size()==0){
            rlyDiyLabel.setVisibility(View.GONE);
        }else {
            rlyDiyLabel.setVisibility(View.VISIBLE);
            diyAdapter = new ExpandableNameAdapter(this, diyLabels, this);
            rlyDiyLabel.setAdapter(diyAdapter);
            rlyDiyLabel.setLayoutManager(new LinearLayoutManager(this));
            rlyDiyLabel.setItemAnimator(new DefaultItemAnimator());
            // Highlights the earlier custom label that matches the caller's message. diyAdapter
            // exists only when the history is non-empty.
            if (messageType == 1) {
                diyAdapter.selectItem(message);
            }
        }
    }

    /**
     * 自定义输入展开或者确认按钮
     */
    @Override
    public void itemClick(int position,int clickType){
        if (clickType==1){
            diyAdapter.setSelectedPosition(position);
            labelAdapter.setSelected(0);
            messageType = 1;//1为自定义的;>2为默认的选择
            lableMode = 1;//标识为之前自定义的参数
            // The flag stops beforeTextChanged from turning this programmatic clear back into
            // typed-input mode.
            textWatchEnabled = false;  // 暂时禁用监听
            inputEdit.setText("");  // 清除输入框
            textWatchEnabled = true;  // 重新启用监听
            inputEdit.clearFocus();  // 清除输入框焦点
        }else {
            diyAdapter.toggleExpanded();
        }
    }

    @Override
    public void itemClick(int position){
        messageType = presetLabels.get(position).getIndex();
        labelAdapter.setSelected(presetLabels.get(position).getIndex());
        if (diyAdapter != null) {
            diyAdapter.setSelectedPosition(-1);
        }
        lableMode = 2;//标识为普通的选择
        textWatchEnabled = false;  // 暂时禁用监听
        inputEdit.setText("");
        inputEdit.clearFocus();
        textWatchEnabled = true;  // 重新启用监听
    }

    /**
     * From Android 11 (API 30) the keyboard is shown through the window insets controller. On
     * older versions, dropping and requesting focus again makes the EditText bring the keyboard
     * back up.
     */
    public final void showKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            inputEdit.getWindowInsetsController().show(WindowInsetsCompat.Type.ime());
        } else {
            inputEdit.clearFocus();//那就先清除焦点
            inputEdit.requestFocus();//再重新请求焦点，这样就能再触发软键盘重新弹出了
        }
    }

    /**
     * Limits input by a weighted length: each character whose code is at most 128 counts 1 and any
     * other character counts 3. It returns the part of the insertion that fits.
     */
    public class InputLengthFilter implements InputFilter {
        public final int maxLength;

        public InputLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 计算目标文本的英文+中文字符数
            int totalLength = 0;
            int destIndex = 0;
            // The condition is checked before each add, so the loop stops one character after the
            // total first passes maxLength, and destIndex ends just past that character.
            for (int charLength = 0; totalLength <= maxLength && destIndex < dest.length(); destIndex++) {
                charLength = dest.charAt(destIndex) <= 128 ? 1 : 3;
                totalLength += charLength;
            }

            // When the existing text is already over the limit, the method returns that text cut
            // just before the character that crossed the limit.
            if (totalLength > maxLength) {
                return dest.subSequence(0, destIndex - 1);
            }

            // 累加输入文本的英文+中文字符数
            int sourceIndex = 0;
            // Continues from the existing total. For example, with 3 units already used and 7
            // characters that count 3 each, the total goes 6, 9, 12, 15, 18, 21, the loop stops
            // with sourceIndex 6, and the line below keeps 5 characters, for a total of 18.
            for (int charLength = 0; totalLength <= maxLength && sourceIndex < source.length(); sourceIndex++) {
                charLength = source.charAt(sourceIndex) <= 128 ? 1 : 3;
                totalLength += charLength;
            }

            return source.subSequence(0, totalLength > maxLength ? sourceIndex - 1 : sourceIndex);
        }
    }


    /**
     * Turns a preset code back into its text, using the same per-face mapping as initLabels. Any
     * code with no case, including the 0 that means no preset, gives an empty string.
     */
    public final String getLabelText(int position){
        String labelText = "";
        if (WatchFaceManager.getInstance().isDiyWatchFace()){
            switch (position){
                case 8:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp);
                    break;
                case 3:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth);
                    break;
                case 4:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast);
                    break;
                case 10:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool);
                    break;
                case 6:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch);
                    break;
                case 7:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
                    break;
                case 11:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
                    break;
                case 5:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework);
                    break;
                case 9:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
                    break;
            }
        }else {
            switch (position){
                case 8:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp);
                    break;
                case 4:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast);
                    break;
                case 3:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork);
                    break;
                case 5:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting);
                    break;
                case 6:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch);
                    break;
                case 7:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
                    break;
                case 11:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
                    break;
                case 9:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
                    break;
                case 10:
                    labelText = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime);
                    break;
            }
        }
        return labelText;
    }


    @Override
    public void onClick(View v) {
        int iid = v.getId();
        if (iid == R.id.iv_back){
            finish();
        } else if (iid == R.id.tv_save) {
            AlarmLableMsg alarmLableMsg = new AlarmLableMsg();
            // This check runs after alarmLableMsg is created, so a null field returns before
            // anything is saved or returned.
            if (inputEdit==null)return;
            inputEdit.clearFocus();//那就先清除焦点
            if (lableMode ==0) {
                // Input that is blank after trimming is rejected: the box is cleared, a tip is
                // shown and the screen stays open.
                if (inputEdit.getText() != null && !FormatUtils.isBlank(inputEdit.getText().toString().trim())) {
                    alarmLableMsg.setMessageType(inputEdit.getText().toString().trim());
                    if (diyLabels == null) {
                        diyLabels = new ArrayList<>();
                    }

                    // Walks backwards so that removing an item does not shift the items still to
                    // be checked. This drops every earlier copy of the new label.
                    for (int i=diyLabels.size()-1;i >=0;i--){
                        if (inputEdit.getText().toString().trim().equals(diyLabels.get(i))){
                            diyLabels.remove(i);
                        }
                    }
                    // The newest label goes first, so after an 11th entry is added the trim below
                    // drops the oldest one and the history stays at 10.
                    diyLabels.add(0,inputEdit.getText().toString().trim());
                    if (diyLabels.size()>10){
                        diyLabels.remove(diyLabels.size()-1);
                    }

                    // The whole list is written back as a JSON array, replacing the earlier value,
                    // in the format the parsing in initLabels reads.
                    String msg = new Gson().toJson(diyLabels);
                    PrefsHelper.putString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", msg);
                }else {
                    inputEdit.setText("");
                    DialogManager.getInstance().showTip(this,getString(R.string.deviceFunc_alarm_labelEmptyTip));
                    return;
                }

            } else if (lableMode ==1) {
                // In mode 1 the text is whatever the history adapter reports as selected, and
                // messageType is already 1 from the click.
                alarmLableMsg.setMessageType(diyAdapter.getSelectedName());
            }else {
                // labelAdapter.getSelected() gives the preset code, which getLabelText turns back
                // into its text.
                alarmLableMsg.setMessageType(getLabelText(labelAdapter.getSelected()));
            }
            Log.v("SCHEDULE_TEST","msgType = "+messageType);
            alarmLableMsg.setMessageInt(messageType);
            Intent intent = new Intent();
            intent.putExtra("MessageType", alarmLableMsg.getMessageInt());
            intent.putExtra("Message", alarmLableMsg.getMessageType());
            // Result code 1 with the "MessageType" code and the "Message" text. Tapping back
            // finishes without setting a result.
            setResult(1, intent);
            finish();
        }
    }
}
