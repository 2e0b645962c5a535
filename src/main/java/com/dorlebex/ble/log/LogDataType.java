package com.dorlebex.ble.log;

/** Category a log line of the watch layer is filed under. */
public enum LogDataType {
    CONNECT,
    SYNC_DATA,
    NOTIFICATION,
    WEATHER,
    OTHER_LOG
}
