/*
 * Runs a background thread that counts the absolute value of a speed down by decrement every
 * intervalMillis. Each step goes to the handler as message 1001, mapped from inputRange onto
 * outputRange and carrying the speed's sign. stop zeroes the shared remaining value that the loop
 * condition tests.
 */
package app.sport.list;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class PaceTicker {

    public float inputRange = 10000;
    public float outputRange = 90;
    public long intervalMillis = 10;
    public Handler handler;
    public Thread worker;
    public float remaining;
    public float decrement = 100;

	public PaceTicker(Handler handler) {
        this.handler = handler;
    }

	public void start3(final float speed) {
        remaining = Math.abs(speed);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // counts the remaining value down and posts it, signed and scaled, to the handler
                while (remaining>0) {
                    remaining -= decrement;
					Message message = Message.obtain();
					// With speed 300, 200 maps to 1.8, then 100 to 0.9, then 0 to 0.0, and the
					// loop ends.
					message.obj = ((speed>0?remaining:-remaining) / inputRange) * outputRange;
					Log.v("DEV_TEST", "message.obj = " + message.obj);
                    message.what = 1001;
                    handler.sendMessage(message);

                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        worker.start();
    }

	public void stop() {
        remaining = 0;
        worker = null;
    }
}
