/*
 * Debug screen for choosing a test device name, BLE address, firmware version and project code and
 * saving them to TestConfig. showDialog lists choices in a DialogManager bottom picker and writes
 * each pick into the matching field, then refreshes the summary text. clickSave copies the fields
 * into TestConfig and turns the test switch on. clickClose resets TestConfig to the same defaults
 * these fields start with and turns the switch off.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlebex.http.utils.ble.entity.DeviceInfo;
import com.dorlebex.wowmewear.R;

import app.testconfig.TestConfig;
import app.util2.DialogManager;
import app.util2.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class BleTestActivity extends AppCompatActivity {

    public String deviceName = "";
    public String bleAddress = "";
    /**
     * These starting values match the ones clickClose writes back.
     */
    public String firmVersion = "00.00";
    public String projectCode = "0000";
    public DeviceInfo selectedDevice;

    public TextView currentText;
    /**
     * Must stay index-aligned with the names passed to showDialog for type 0, because a pick reads
     * both lists at the same index.
     */
    public List<DeviceInfo> deviceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_test);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        currentText = (TextView) findViewById(R.id.tv_current);
    }

    public void clickClose(View v) {
        TestConfig.getInstance().setTestDevice("");
        TestConfig.getInstance().setTestBle("");
        TestConfig.getInstance().setTestBleProjectId("");
        TestConfig.getInstance().setTestBleFirm("00.00");
        TestConfig.getInstance().setTestSwitch(false);
        finish();
    }

    public void clickSave(View v) {
        // Device name and BLE address are required; firmware and project code may stay at their
        // defaults.
        if (FormatUtils.isBlank(deviceName)) {
            Toast.makeText(this, "No Device", Toast.LENGTH_SHORT).show();
            return;
        }

        if (FormatUtils.isBlank(bleAddress)) {
            Toast.makeText(this, "No ble", Toast.LENGTH_SHORT).show();
            return;
        }
        TestConfig.getInstance().setTestDevice(deviceName);
        TestConfig.getInstance().setTestBle(bleAddress);
        TestConfig.getInstance().setTestBleFirm(firmVersion);
        TestConfig.getInstance().setTestBleProjectId(projectCode);
        TestConfig.getInstance().setTestSwitch(true);
        finish();
    }

    /**
     * type selects the target field: 0 for device, 1 for BLE address, 2 for firmware, and any
     * other value for project code. A null or empty list only shows a toast.
     */
    public void showDialog(List<String> items, int type) {
        if (items == null || items.size() == 0) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogManager.getInstance().showBottomSingle(this, items, 0);
        // The callback is set on the shared DialogManager after the picker is shown.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onPickerChanged(int index) {
                if (type == 0 ) {
                    deviceName = items.get(index);
                    selectedDevice = deviceList.get(index);
                } else if (type == 1 ) {
                    // A picked address gets a "-000" suffix, so a choice "X" is stored as "X-000".
                    bleAddress = items.get(index) + "-000";
                } else if (type == 2 ) {
                    firmVersion = items.get(index);
                } else {
                    projectCode = items.get(index);
                }
                // Fields change as the picker moves, not on confirm, so a cancel keeps the last
                // value picked.
                setText();
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Example output with defaults: "device:<name>  ble:<addr>-000  firm:00.00  project:0000".
     */
    public void setText() {
        currentText.setText("device:" + deviceName + "  ble:" + bleAddress + "  firm:" + firmVersion + "  project:" + projectCode);
    }
}
