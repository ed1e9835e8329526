package com.taltavik;

/**
 * Easing curves that move a value from start to end over a duration.
 */
public class TweenFunctions {
    public static class Cubic {
        /**
         * Slow at both ends and fastest halfway: start at elapsed 0, end once elapsed reaches
         * duration. Elapsed and duration are in the same unit.
         */
        public static float easeInOut(float start, float end, float elapsed, float duration) {
            if (elapsed >= duration) {
                return end;
            }
            float change = end - start;
            float t = elapsed / (duration / 2);
            if (t < 1) {
                return change / 2 * t * t * t + start;
            }
            t -= 2;
            return change / 2 * (t * t * t + 2) + start;
        }
    }
}
