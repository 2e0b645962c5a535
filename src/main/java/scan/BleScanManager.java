/*
 * Finds nearby Bluetooth devices three ways and reports each one to a single DeviceFoundListener.
 * A BLE scan runs through RxAndroidBle. Classic discovery delivers ACTION_FOUND broadcasts to
 * foundReceiver. A2DP and headset profile proxies return connected and bonded devices in
 * onServiceConnected. startScan starts the first two, and classic scanning also requests the
 * proxies using the context saved by registerFoundReceiver. stopScan ends the BLE subscription and
 * discovery but leaves the receiver registered until unregisterFoundReceiver runs. The listener
 * may receive the same device more than once.
 */
package scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.dorlebex.ble.log.LogDataType;
import com.polidea.rxandroidble3.RxBleClient;
import com.polidea.rxandroidble3.scan.ScanSettings;

import util.StringUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.polidea.rxandroidble3.scan.ScanResult;

import logging.LogManager;

import account.AccountManager;

import bluetooth.DeviceFoundListener;

public class BleScanManager implements BluetoothProfile.ServiceListener {

    /**
     * The live BLE scan. startBleScan keeps it while it is not disposed, and stopScan disposes it.
     */
    public Disposable subscription;
    public DeviceFoundListener listener;
    public List<String> seenAddresses = new ArrayList<>();


    public boolean running = false;
    /**
     * Set by registerFoundReceiver and reused for profile proxies and unregistering, so both need
     * an earlier register call.
     */
    public Context context;
    /**
     * Fetched lazily by startClassicScan; stopScan cancels discovery only when it is set.
     */
    public BluetoothAdapter adapter;

    public final void startBleScan(Context context) {
        // A new client is created on every call, even when the existing scan is kept.
        RxBleClient rxBleClient = RxBleClient.create(context);

        final ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(1)
                .setCallbackType(2)
                .build();


        // Keeps a single scan running. After stopScan disposes it or an error terminates it, the
        // next call subscribes again.
        if (subscription == null || subscription.isDisposed()) {
            subscription = rxBleClient.scanBleDevices(scanSettings)
                    .subscribe(new Consumer<ScanResult>() {
                        @Override
                        public void accept(ScanResult result) throws Exception {
                            if (result != null && result.getBleDevice() != null) {
                                // Unnamed devices are logged but never passed to the listener.
                                if (result.getBleDevice().getName() != null) {
                                    if (listener != null) {
                                        listener.onDeviceFound(result.getRssi(), result.getBleDevice().getBluetoothDevice());
                                    }
                                }
                                LogManager.getInstance().log(LogDataType.CONNECT, "ScanManager", "accept: Address= " + result.getBleDevice().getMacAddress() + "      name= " + result.getBleDevice().getName());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            LogManager.getInstance().log(LogDataType.CONNECT, "ScanManager", "scan  false " + throwable.getMessage());
                        }
                    });
        }
    }

    @SuppressLint("MissingPermission")
    public final void startClassicScan(Context context) {
        registerFoundReceiver(context);
        // With no default adapter, startDiscovery throws inside the try and the exception is
        // printed; proxies are still requested afterwards.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        try {
            adapter.startDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after registerFoundReceiver, which sets the context field that the proxy requests
        // use.
        requestProfileProxies();
    }


    @SuppressLint({"MissingPermission", "WrongConstant"})
    public void requestProfileProxies() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }
        // Proxies are requested only for profiles that are connected or connecting. Each answer
        // arrives asynchronously in onServiceConnected.
        if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED || mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTING) {
            mBluetoothAdapter.getProfileProxy(context, this, BluetoothProfile.A2DP);
        }

        if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED || mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTING) {
            mBluetoothAdapter.getProfileProxy(context, this, BluetoothProfile.HEADSET);
        }

    }


    @SuppressLint("WrongConstant")
    public void registerFoundReceiver(Context context) {
        // Stored before registering, so it is kept even if registration throws.
        this.context = context;
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(foundReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else context.registerReceiver(foundReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开启扫描
     */
    public void startScan(Context context) {
        try {
            // Both calls share one try, so if the BLE scan throws, classic scanning is skipped.
            running = false;
            LogManager.getInstance().log(LogDataType.CONNECT, "ScanManager", "startScan ");
            startBleScan(context);
            startClassicScan(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止扫描
     */
    @SuppressLint("MissingPermission")
    public void stopScan() {
        LogManager.getInstance().log(LogDataType.CONNECT, "ScanManager", "stopScan ");
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        // Does not unregister foundReceiver; unregisterFoundReceiver must be called separately.
        try {
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void unregisterFoundReceiver() {
        // Without an earlier registerFoundReceiver the context is null and nothing happens.
        if (context != null) {
            try {
                context.unregisterReceiver(foundReceiver);
            } catch (Exception e) {
                // 忽略已注销
            }
        }
    }

    public final BroadcastReceiver foundReceiver = new BroadcastReceiver() {


        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogManager.getInstance().log(LogDataType.CONNECT, "jorin_scan", "enter the onReceive!!!");
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    AccountManager.getInstance().writeLog("LogDataType.CONNECT", "jorin_scan" + "onReceive " + device.getName() + "  " + device.getAddress());

                    // 过滤掉手机设备
                    try {
                        // If getBluetoothClass fails, the exception is printed and the device is
                        // still reported.
                        if (device.getBluetoothClass().getMajorDeviceClass() == 512) {  // BluetoothClass.Device.Major.PHONE
                            return;  // 跳过手机设备
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogManager.getInstance().log(LogDataType.CONNECT, "jorin_scan", "onReceive " + device.getName() + "  " + device.getAddress());
                    AccountManager.getInstance().writeLog("test11", "jorin_scan" + "onReceive " + device.getName() + "  " + device.getAddress());
                    // -100 applies only when the intent has no extras. If extras exist but hold no
                    // RSSI entry, getShort returns 0.
                    short rssi = -100;
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
                    }

                    if (listener != null) {
                        listener.onDeviceFound(rssi, device);
                    }
                }
            }
        }
    };

    @Override
    @SuppressLint("MissingPermission")
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (proxy != null) {
            try {
                // Devices connected on this profile are reported first, then every bonded device
                // with a non-empty name and address, all with rssi 1. This runs once per requested
                // profile, so bonded devices can be reported twice.
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                if (devices != null && devices.size() > 0) {
                    for (BluetoothDevice device : devices) {
                        if (listener != null) {
                            listener.onDeviceFound(1, device);
                            LogManager.getInstance().log(LogDataType.CONNECT, "ScanManager", "scan3.0 name " + device.getName());
                        }
                    }
                }

                // A null default adapter throws into the catch, after the connected devices were
                // already reported.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> deviceList = adapter.getBondedDevices();
                for (BluetoothDevice item : deviceList) {
                    if (listener != null && item != null && !StringUtils.isEmpty(item.getName()) && !StringUtils.isEmpty(item.getAddress())) {
                        listener.onDeviceFound(1, item);
                        LogManager.getInstance().log(LogDataType.CONNECT, "ScanManager", "scan3.0 name " + item.getName());
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(int i) {

    }

    public void setListener(DeviceFoundListener listener) {
        this.listener = listener;
    }
}
