/*
 * Builds view animations that are ready to start: an 800 ms fade from invisible to fully opaque,
 * and a 3-second move between given deltas. Both keep their end state when they finish.
 */
package app.util2;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

	// 渐变动画  fade in
	public Animation createFadeInAnimation() {
		int duration = 800;
		Animation animation = new AlphaAnimation(0.0f, 1.0f);  //from invisible to fully visible
		animation.setDuration(duration);
		animation.setFillAfter(true);
		return animation;
	}


	public Animation createTranslateAnimation(Context ctx, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		TranslateAnimation animation = new TranslateAnimation(
				fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		animation.setDuration(3000);
		// The cycle interpolator swings from fromDelta out to toDelta, then past the start the
		// other way, and back again, so the view finishes where it began.
		animation.setInterpolator(ctx, android.R.anim.cycle_interpolator);
		animation.setFillAfter(true);

		return animation;
	}
}
