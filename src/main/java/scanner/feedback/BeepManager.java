/*
 * Plays a short bundled beep and optionally vibrates, with the beep on and vibration off by
 * default. Each beep gets a new MediaPlayer, which its completion or error listener stops and
 * releases.
 */
package scanner.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.google.zxing.client.android.R;

import java.io.IOException;

/**
 * Manages beeps and vibrations.
 */
public final class BeepManager {

  public static final String TAG = "e";

  public final Context context;
  public boolean playBeep;
  public boolean vibrate;

  @SuppressWarnings("deprecation")
  public BeepManager(Activity activity) {
    this.playBeep = true;
    this.vibrate = false;
    // Lets the hardware volume keys adjust the music stream while this activity is in front.
    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // Keeps the application context so the manager does not hold on to the activity.
    this.context = activity.getApplicationContext();
  }

  @SuppressLint("MissingPermission")
  public synchronized void playBeepAndVibrate() {
    if (playBeep) {
      createPlayer();
    }
    if (vibrate) {
      Vibrator vibrator =
              (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator != null) {
        // Vibrates for 200 ms.
        vibrator.vibrate(200L);
      }
    }
  }

  /**
   * Returns the started player, or null after resetting and releasing it when the resource cannot
   * be loaded or prepared.
   */
  public MediaPlayer createPlayer() {
    MediaPlayer mediaPlayer = new MediaPlayer();

      mediaPlayer.setAudioAttributes(
              new AudioAttributes.Builder()
                      .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                      .build());
      mediaPlayer.setOnCompletionListener(BeepManager::releasePlayer);
      mediaPlayer.setOnErrorListener(BeepManager::releaseOnError);
    try {
      AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxing_beep);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
      } finally {
        // Closed in finally right after setDataSource, so the descriptor is closed even if that
        // call throws.
        file.close();
      }
      // Plays at one tenth volume on both channels.
      mediaPlayer.setVolume(0.10f, 0.10f);
      mediaPlayer.prepare();
      mediaPlayer.start();
      return mediaPlayer;

    } catch (IOException ioe) {
      Log.w(TAG, ioe);
      mediaPlayer.reset();
      mediaPlayer.release();
      return null;
    }
  }

  /**
   * When the beep has finished playing, release the player and all its resources.
   */
  public static void releasePlayer(MediaPlayer mediaPlayer) {
    mediaPlayer.stop();
    mediaPlayer.reset();
    mediaPlayer.release();
  }

  /**
   * Logs a playback error and releases the player.
   */
  public static boolean releaseOnError(MediaPlayer mediaPlayer, int what, int extra) {
    Log.w(TAG, "Failed to beep " + what + ", " + extra);
    mediaPlayer.stop();
    mediaPlayer.reset();
    mediaPlayer.release();
    // Returning true marks the error as handled, so the completion listener is not called as well
    // and the player is released once.
    return true;
  }

  public void setPlayBeep(boolean playBeep) {
    this.playBeep = playBeep;
  }
}
