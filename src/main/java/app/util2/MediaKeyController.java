/*
 * Controls the system music player by sending synthetic media key presses through AudioManager,
 * and adjusts the music volume. Each key action sends a down event, sleeps 200 ms on the calling
 * thread, then sends the matching up event. Only togglePlayPause obtains the AudioManager, so
 * every other method returns without acting until toggle has run at least once. Toggle chooses
 * pause or play based on isMusicActive. All state lives in one shared instance.
 */
package app.util2;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import app.log.LogHelper;

/**
 * 说明：音乐播放(系统音乐播放APP)、音量调节控制类
 */
public class MediaKeyController {
    public static MediaKeyController instance;
    /**
     * Set from SystemClock.uptimeMillis on every togglePlayPause call, before the service check.
     */
    public long halfKeyTime = 0L; // 上次切换播放状态的时间
    /**
     * Stays null until togglePlayPause fetches the audio service. The other methods are gated on
     * it.
     */
    public AudioManager audioManager = null; // 音频管理器

    public static MediaKeyController getInstance() {
        if (null == instance) {
            instance = new MediaKeyController();
        }
        return instance;
    }

    /**
     * 上一首播放
     *
     * @param context
     */
    public void previousTrack(Context context) {
        // The context argument is not used to obtain the service here. Only togglePlayPause does
        // that.
        if (null == audioManager) {
            // 音频管理服务无效，不允许操作
            return;
        }
        try {
            // The down and up events are identical apart from the action and the scan code.
            KeyEvent downEvent = new KeyEvent(65535L, 200L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0, 0, 248, 226, KeyEvent.FLAG_FROM_SYSTEM);
            KeyEvent upKeyEvent = new KeyEvent(65535L, 200L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0, 0, 248, 0, KeyEvent.FLAG_FROM_SYSTEM);
            // The call blocks its thread for at least 200 ms, whichever thread that is.
            audioManager.dispatchMediaKeyEvent(downEvent);
            // 延时指定时间处理指令
            Thread.sleep(200);
            audioManager.dispatchMediaKeyEvent(upKeyEvent);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下一首播放
     *
     * @param context
     */
    public void nextTrack(Context context) {
        if (null == audioManager) {
            // 音频管理服务无效，不允许操作
            return;
        }
        try {
            KeyEvent downKeyEvent = new KeyEvent(65535L, 200L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0, 0, 248, 226, KeyEvent.FLAG_FROM_SYSTEM);
            KeyEvent upKeyEvent = new KeyEvent(65535L, 200L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0, 0, 248, 0, KeyEvent.FLAG_FROM_SYSTEM);
            audioManager.dispatchMediaKeyEvent(downKeyEvent);
            // 延时指定时间处理指令
            Thread.sleep(200);
            audioManager.dispatchMediaKeyEvent(upKeyEvent);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void pauseMusic(Context context) {
        if (null == audioManager) {
            // 音频管理服务无效，不允许操作
            return;
        }
        try {
            LogHelper.logInfo("dorlebex", "pauseMusic:  ");
            // 先添加按键的下按下指令，按下指令和抬起指令中间要间隔0.2s
            KeyEvent currKeyDown = new KeyEvent(65535L, 200L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0, 0, 248, 226, KeyEvent.FLAG_FROM_SYSTEM);
            KeyEvent currKeyUp = new KeyEvent(65535L, 200L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0, 0, 248, 0, KeyEvent.FLAG_FROM_SYSTEM);
            // 作用时间间隔0.2s
            audioManager.dispatchMediaKeyEvent(currKeyDown);
            // 需要模拟一下点击抬起的状态，没有的话，需要分别手动点击下才能控制
            Thread.sleep(200);
            audioManager.dispatchMediaKeyEvent(currKeyUp);
            // pauseMusic blocks for an extra second after the key up, 1.2 s in total, unlike
            // playMusic.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void playMusic(Context context) {
        if (null == audioManager) {
            // 音频管理服务无效，不允许操作
            return;
        }
        try {
            LogHelper.logInfo("dorlebex", "playMusic: ");
            // 先添加按键的下按下指令，按下指令和抬起指令中间要间隔0.2s
            KeyEvent currKeyDown = new KeyEvent(65535L, 200L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0, 0, 248, 226, KeyEvent.FLAG_FROM_SYSTEM);
            KeyEvent currKeyUp = new KeyEvent(65535L, 200L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY, 0, 0, 248, 0, KeyEvent.FLAG_FROM_SYSTEM);
            // 作用间隔0.2s
            audioManager.dispatchMediaKeyEvent(currKeyDown);
            // 需要模拟一下点击抬起的状态,没有的话，需要分别手动点击下才能控制
            Thread.sleep(200);
            audioManager.dispatchMediaKeyEvent(currKeyUp);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制系统音乐播放状态，播放或暂停
     *
     * @param context
     */
    public void togglePlayPause(Context context) {
        halfKeyTime = SystemClock.uptimeMillis();
        if (null == audioManager) {
            // 尝试获取音频服务
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null == audioManager) {
                // 获取失败，不允许操作
                return;
            }
        }
        // If any audio is playing, the pause path runs; otherwise the play path runs.
        if (audioManager.isMusicActive()) {
            pauseMusic(context);
        } else {
            playMusic(context);
        }
    }

    /**
     * 将音量减小1
     *
     * @param context
     */
    public void volumeDown(Context context) {
        if (null == audioManager) {
            // 音频管理服务无效，不允许操作
            return;
        }
        // ADJUST_LOWER moves the music stream down one step, and FLAG_SHOW_UI shows the system
        // volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 将音量增加1
     *
     * @param context
     */
    public void volumeUp(Context context) {
        if (null == audioManager) {
            // 音频管理服务无效，不允许操作
            return;
        }
        // 增加音量大小
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Raises the music stream one step and shows the volume panel. At the maximum, the system
        // leaves the level unchanged.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
}
