/*
 * Rings and vibrates the phone in response to a find-phone command, then stops either on a stop
 * command or after five seconds. handleCommand sends "1" to startRinging, which under the lock
 * sets ringing, starts a 5000 ms vibration, posts sound playback to the main looper and schedules
 * stopRunnable. stopRinging waits 500 ms, then clears ringing, the pending stop, the vibration and
 * the sound stream. The SoundPool loads the alarm sound once, and the loaded flag and streamId are
 * shared between start and stop on one shared instance.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.dorlebex.hitfitpro.findphone.FindPhoneActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.log.LogHelper;

public class FindPhoneAlarm {
    public static FindPhoneAlarm instance;
    public Vibrator vibrator;
    public SoundPool soundPool;
    /**
     * This String serves as the monitor for startRinging and for the delayed reset inside
     * stopRinging.
     */
    public String lock = "lock_Phone_find";
    /**
     * When true, handleCommand still rings but does not open the find-phone screen.
     */
    public boolean paused = false;
    public Handler handler = new Handler(Looper.getMainLooper());
    public List<Integer> streamIds = new ArrayList<>();
    /**
     * Holds the stream from the latest play call, which the delayed stop uses. SoundPool.play
     * returns 0 when playback fails.
     */
    public int streamId = 0;
    public boolean loaded = false;
    public boolean ringing = false;
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopRinging();
        }
    };

    public static FindPhoneAlarm getInstance() {
        if (null == instance) {
            instance = new FindPhoneAlarm();
        }
        return instance;
    }

    public SoundPool getSoundPool() {
        if (null == soundPool) {
            // Allows up to five streams on the notification audio stream. The last argument is the
            // source quality.
            soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 5);
        }
        return soundPool;
    }

    public Vibrator getVibrator() {
        if (null == vibrator) {
            vibrator = (Vibrator) HitFitApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    public void handleCommand(String data) {
        // Any value other than "1", including an empty string, stops ringing. A null data value
        // throws.
        if (data.equals("1")) {
            startRinging();
            if (!paused) {
                Intent intent = new Intent(HitFitApplication.getInstance(), FindPhoneActivity.class);
                intent.addFlags(268435456);
                HitFitApplication.getInstance().startActivity(intent);
            }
        } else {
            stopRinging();
        }
    }

    public void startRinging() {
        synchronized (lock) {
            // A repeated start while already ringing is ignored, so neither the vibration nor the
            // five-second timer restarts.
            if (!ringing) {
                ringing = true;
                vibrate2();
                playAlarm();
                handler.postDelayed(stopRunnable, 5 * 1000);
            }
        }
    }

    public final void playAlarm() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!loaded) {
                        getSoundPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                                loaded = true;
                                // Plays sound ID 1 on both channels at full volume, looping with
                                // -1 at normal rate. This relies on the alarm being the first
                                // sound loaded into this pool.
                                streamId = getSoundPool().play(1, 1, 1, 0, -1, 1);
                                LogHelper.logDebug("dorlebex1", "startPlayMedias: " + streamId);
                            }
                        });
                        getSoundPool().load(HitFitApplication.getInstance(), R.raw.alarm, 1);
                    } else {
                        streamId = getSoundPool().play(1, 1, 1, 0, -1, 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRinging() {
        try {
            if (ringing) {
                // The reset runs 500 ms later on the main looper. Until then ringing stays true,
                // so a start request in that window is ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            ringing = false;
                            // Removes any pending auto-stop so that a manual stop is not followed
                            // by a second, late one.
                            handler.removeCallbacks(stopRunnable);
                            getVibrator().cancel();
                            getSoundPool().stop(streamId);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void vibrate2() {
        getVibrator().vibrate(5000);
    }
}
