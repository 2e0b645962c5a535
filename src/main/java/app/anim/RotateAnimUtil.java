/*
 * Spins an ImageView endlessly around its own centre at constant speed, one full turn every two
 * seconds, and keeps the final transformation applied whenever the animation stops.
 */
package app.anim;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateAnimUtil {
    public static void startRotation(ImageView target) {
        Animation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDetachWallpaper(true);
        target.startAnimation(animation);
    }
}
