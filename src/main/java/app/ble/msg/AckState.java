/*
 * Shared ack queue: keys in send order in pendingKeys, mapped to ack ids, plus the retry and busy
 * state AckHandler updates.
 */
package app.ble.msg;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public final class AckState {

    public static AckState instance;

    public final HashMap ackIds = new HashMap();
    public Handler handler;
    public final ArrayList pendingKeys = new ArrayList();
    public int retryCount = 0;
    public boolean sending = false;
    public AckThread thread;
}
