/*
 * Starts, cancels or removes a Bluetooth bond on a BluetoothDevice by looking up the methods by
 * name through reflection. Any lookup or call failure is logged with the device address and turned
 * into false; for bond creation it falls back to the plain public createBond call instead.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import io.reactivex.rxjava3.annotations.NonNull;

import java.lang.reflect.Method;

import logging.Logger;

/**
 * 蓝牙绑定辅助类，提供创建绑定、移除绑定、取消绑定等功能
 */
public class BluetoothBondHelper {
    /**
     * 取消蓝牙配对过程
     * 通过反射调用BluetoothDevice的cancelBondProcess方法
     */
    public static boolean cancelBond(@NonNull BluetoothDevice bluetoothDevice) {
        try {
            // Any exception, including a method that cannot be found, lands in the catch and
            // yields false.
            Method method = BluetoothDevice.class.getMethod("cancelBondProcess");
            return (Boolean) method.invoke(bluetoothDevice);
        } catch (Exception e) {
            Logger.error(e, "cancelBondProcess %s error", bluetoothDevice.getAddress());
            return false;
        }
    }

    /**
     * 创建蓝牙绑定
     */
    public static boolean createBond(@NonNull BluetoothDevice bluetoothDevice) {
        // Defaults to the classic BR/EDR transport.
        return createBondWithTransport(bluetoothDevice, BluetoothDevice.TRANSPORT_BREDR);
    }

    /**
     * 指定传输类型创建蓝牙绑定
     * 通过反射调用BluetoothDevice的createBond方法，支持指定传输类型（经典蓝牙/低功耗蓝牙）
     * 失败时回退到不带传输类型的创建方式
     * @param bluetoothDevice 蓝牙设备对象
     * @param transport 传输类型（TRANSPORT_AUTO/TRANSPORT_BREDR/TRANSPORT_LE）
     * @return 是否成功创建绑定
     */
    public static boolean createBondWithTransport(@NonNull BluetoothDevice bluetoothDevice, int transport) {
        try {
            Method method = BluetoothDevice.class.getMethod("createBond", int.class);
            return (Boolean) method.invoke(bluetoothDevice, transport);
        } catch (Exception e) {
            Logger.error(e, "createBond %s error", bluetoothDevice.getAddress());
            // The fallback drops the transport argument and leaves the choice of transport to the
            // system.
            return bluetoothDevice.createBond();
        }
    }

    /**
     * 移除蓝牙绑定
     */
    public static boolean removeBond(@NonNull BluetoothDevice bluetoothDevice) {
        try {
            // Same pattern as cancelBond: any reflective failure gives false.
            Method method = BluetoothDevice.class.getMethod("removeBond");
            return (Boolean) method.invoke(bluetoothDevice);
        } catch (Exception e) {
            Logger.error(e, "removeBond %s error", bluetoothDevice.getAddress());
            return false;
        }
    }
}
