/*
 * Edits three in-case-of-emergency text entries for the watch, loaded from and written back to the
 * shared device settings held by DeviceSettingsManager. onCreate fills the fields from the stored
 * ICE entity and snapshots it as JSON in originalJson, which hasChanges and save later compare
 * against. System back and the back icon go through confirmExit, which either asks whether to save
 * or closes at once, while the confirm button goes straight to save. save persists the settings,
 * pushes them to the watch over BLE and closes the screen.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.ice;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ICEEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.entity.Progress;
import bus.EventDispatcher;
import app.manager.DeviceSettingsManager;
import analytics.AnalyticsEvents;

import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * ICE（in case of emergency） settings
 */
public class WatchICEActivity extends BaseActivity {

    public ImageView backIcon;

    public TextView titleView;
    public EditText stringAInput;
    public EditText stringBInput;
    public EditText stringCInput;

    public TextView confirmButton;

    /**
     * JSON snapshot of the ICE entity as loaded in onCreate; it stays empty when no settings
     * entity exists, and save relies on that to skip writing in that case.
     */
    public String originalJson = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WatchICEActivity.this.addContentView(R.layout.activity_ice);

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setOnClickListener(this::onBackClicked);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);


        stringAInput = findViewByIds(R.id.et_one);
        stringBInput = findViewByIds(R.id.et_two);
        stringCInput = findViewByIds(R.id.et_three);

        titleView.setText(R.string.deviceFunc_ICE);

        confirmButton = findViewByIds(R.id.tv_confirm);
        confirmButton.setBackground(DrawableUtils.createBackground(0,
                DensityUtils.toPx(this,22.0F), 0, 0,
                SkinCompatResources.getColor(this,R.color.theme_color)));
        titleView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();

        // With no settings entity the three fields stay empty and originalJson keeps its empty
        // value.
        if(settingEntity != null){
            ICEEntity iceEntity = settingEntity.getIceEntity();
            // A missing ICE entity is replaced by an empty one, so the snapshot below is still a
            // JSON object to compare against.
            if(iceEntity == null) iceEntity = new ICEEntity();
            if(iceEntity.getStringA() != null) {
                stringAInput.setText(iceEntity.getStringA());
            }
            if(iceEntity.getStringB() != null) {
                stringBInput.setText(iceEntity.getStringB());
            }
            if(iceEntity.getStringC() != null) {
                stringCInput.setText(iceEntity.getStringC());
            }
            Gson gson = new Gson();
            originalJson = gson.toJson(iceEntity);

        }

        confirmButton.setOnClickListener(this::onConfirmClicked);

        // Once the text reaches 18 bytes, further input is blocked by capping the length.
        stringBInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The byte count uses the platform default charset (UTF-8 on Android), while
                // LengthFilter counts characters. For example, 18 ASCII letters make 18 bytes and
                // give a cap of 18 characters, but 6 three-byte CJK characters already reach 18
                // bytes and freeze the field at 6 characters. Below 18 bytes the cap returns to 18
                // characters, so deleting text unlocks typing again.
                String temp = editable.toString().trim();
                int nums = temp.length();
                if (temp.getBytes().length >= 18) {
                    stringBInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nums)});
                    stringBInput.setSelection(stringBInput.getText().toString().length());
                } else {
                    stringBInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                }
            }
        });
        // Pressing Done in B makes C focusable and B unfocusable, mirroring A's handler below.
        // Nothing here makes a field focusable again. Returning true marks the action as handled,
        // so the keyboard's default Done handling does not run.
        stringBInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    stringBInput.setFocusable(false);
                    stringCInput.setFocusable(true);
                    return true;
                }
                return false;
            }
        });
        stringAInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    stringAInput.setFocusable(false);
                    stringBInput.setFocusable(true);
                    return true;
                }
                return false;
            }
        });
        // A and C apply the same 18-byte rule as B above.
        stringAInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString().trim();
                int nums = temp.length();
                if (temp.getBytes().length >= 18) {
                    stringAInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nums)});
                    stringAInput.setSelection(stringAInput.getText().toString().length());
                } else {
                    stringAInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                }
            }
        });
        stringCInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString().trim();
                int nums = temp.length();
                if (temp.getBytes().length >= 18) {
                    stringCInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nums)});
                    stringCInput.setSelection(stringCInput.getText().toString().length());
                } else {
                    stringCInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                }
            }
        });
        // setTextCursorDrawable exists only from Android 10 (API 29), so older versions keep the
        // default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            stringBInput.setTextCursorDrawable(SkinCompatResources.getDrawable(this,R.drawable.bg_edittext_textcursor));
            stringAInput.setTextCursorDrawable(SkinCompatResources.getDrawable(this,R.drawable.bg_edittext_textcursor));
            stringCInput.setTextCursorDrawable(SkinCompatResources.getDrawable(this,R.drawable.bg_edittext_textcursor));
        }
        sendFirebase(AnalyticsEvents.iceEnter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a Progress event on the app event bus whenever this screen is destroyed, whether
        // or not anything was saved.
        EventDispatcher.getDefault().post(new Progress());
    }


    /**
     * Called from the back icon and system back. With unsaved edits a dialog offers cancel, which
     * discards and closes, or confirm, which runs save. With no edits the screen closes at once.
     * The callback is set on the shared DialogManager right after the dialog is shown.
     */
    public final void confirmExit() {
        if (hasChanges()) {
            DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_saveCurrentSetting), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override public void onCancel() { WatchICEActivity.this.finish(); }
                @Override public void onConfirm() { save(); }
            });
        } else {
            finish();
        }
    }

    /**
     * Builds an entity from the raw, untrimmed field text and compares its JSON with originalJson,
     * so even an added trailing space counts as a change, whereas save trims before storing.
     */
    public final boolean hasChanges() {
        String currentA = stringAInput.getText().toString();
        String currentB = stringBInput.getText().toString();
        String currentC = stringCInput.getText().toString();

        ICEEntity iceEntity = new ICEEntity();
        iceEntity.setStringA(currentA);
        iceEntity.setStringB(currentB);
        iceEntity.setStringC(currentC);
        Gson gson =new Gson();

        String current = gson.toJson(iceEntity);
        return !originalJson.equals(current);
    }

    /**
     * Writes the trimmed text into the shared settings entity, creating its ICE part if absent,
     * and serialises the whole settings entity to newJson. Only when that differs from
     * originalJson are the settings stored, sent to the watch and confirmed with a toast. The
     * screen closes either way.
     */
    public final void save() {
        String stringA = stringAInput.getText().toString().trim();
        String stringB = stringBInput.getText().toString().trim();
        String stringC = stringCInput.getText().toString().trim();

        String newJson = "";

        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();

        if(settingEntity != null){
            ICEEntity iceEntity = settingEntity.getIceEntity();
            if(iceEntity == null) iceEntity = new ICEEntity();
            iceEntity.setStringA(stringA);
            iceEntity.setStringB(stringB);
            iceEntity.setStringC(stringC);
            settingEntity.setIceEntity(iceEntity);
            Gson gson = new Gson();
            newJson = gson.toJson(settingEntity);
        }
        // When no settings entity exists both strings are empty, so nothing is stored or synced
        // and the null entity is never passed on.
        if (!originalJson.equals(newJson)) {
            DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
            DeviceSettingsManager.getInstance().saveSettings();
            BleController.getInstance().syncIceSettings(settingEntity);
            Toast.makeText(this,getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

            if(settingEntity != null){
                Bundle bundle = new Bundle();
                // Sends "1" when at least one entry has text and "0" when all three are blank,
                // because hasAllValues is true only when all three are blank.
                bundle.putString("value", String.valueOf(!hasAllValues(settingEntity.getIceEntity()) ? 1 : 0));
                sendFirebase("ice_edit", bundle);
            }

        }

        finish();
    }

    private void onBackClicked(View view) { confirmExit(); }

    private void onConfirmClicked(View view) { save(); }

    @Override public void onBackPressed() { confirmExit(); }

    // True when all three entries are blank.
    public final boolean hasAllValues(ICEEntity ice) {
        return  FormatUtils.isBlank(ice.getStringA())
                && FormatUtils.isBlank(ice.getStringB())
                && FormatUtils.isBlank(ice.getStringC());
    }

}
