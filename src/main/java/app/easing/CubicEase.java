/*
 * Cubic easing curves that map elapsed time to a value running from begin to begin plus change.
 */
package app.easing;

public class CubicEase implements Easing{
    @Override
    public double easeInOut(final double time, final double begin, final double change, final double duration) {
        double t = time;
        double b = begin;
        double c = change;
        double d = duration;
        // t is measured in half-durations; t = d/4 gives 0.5, so the result is b + c/16.
        if ((t /= d / 2) < 1) return c / 2 * t * t * t + b;
        return c / 2 * ((t -= 2) * t * t + 2) + b;
    }

    @Override
    public double easeOut(final double time, final double begin, final double change, final double duration) {
        double t = time;
        double b = begin;
        double c = change;
        double d = duration;
        // t/d - 1 runs from -1 to 0, giving b at the start and b + c at the end.
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }
}
