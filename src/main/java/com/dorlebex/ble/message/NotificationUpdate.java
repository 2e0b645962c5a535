package com.dorlebex.ble.message;

/** EventBus event: the notification settings changed and the push settings should be re-read. */
public class NotificationUpdate {
}
