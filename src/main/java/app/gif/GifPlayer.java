/*
 * Plays a Glide-loaded GIF exactly once and reports when it finishes. The readyListener is
 * attached to a Glide request; when the GifDrawable arrives it is stored in gifDrawable and
 * started, and the animation-end callback forwards to endListener if one is set.
 */
package app.gif;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.jetbrains.annotations.Nullable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public class GifPlayer {
    public GifDrawable gifDrawable;
    public PlayEndListener endListener;
    public GifPlayer(){

    }

    public void setEndListener(PlayEndListener playEndListener) {
        this.endListener = playEndListener;
    }
    /**
     * Returning false from both callbacks leaves Glide to deliver the result or failure to the
     * request's target as usual.
     */
    public RequestListener readyListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            gifDrawable = resource;
            play(GifPlayer.this);
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            return false;
        }
    };
    public static void play(GifPlayer player){
        player.startAnimation();
    }
    /**
     * Needs gifDrawable already set, normally by readyListener; called earlier it throws
     * NullPointerException.
     */
    public final void startAnimation(){

        gifDrawable.setLoopCount(1);//run once
        gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                // Removing the callback after it fires stops callbacks from stacking up when
                // startAnimation runs again on the same drawable.
                gifDrawable.unregisterAnimationCallback(this);
                if(endListener != null)
                    endListener.onPlayEnd();
            }

            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }
        });
        gifDrawable.start();
    }
}
