package com.taltavik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TweenFunctionsTest {
    // ViewGameplay.updateTween ends the tween on the frame where elapsed reaches the duration, so the
    // curve has to start on the start value, land exactly on the end value, and be symmetric.
    @Test
    public void cubicEaseInOutRunsFromStartToEnd() {
        assertEquals(0.3f, TweenFunctions.Cubic.easeInOut(0.3f, 1.7f, 0, 500), 0f);
        assertEquals(0.3f + 1.4f * 0.032f, TweenFunctions.Cubic.easeInOut(0.3f, 1.7f, 100, 500), 1e-6f);
        assertEquals(1.0f, TweenFunctions.Cubic.easeInOut(0.3f, 1.7f, 250, 500), 1e-6f);
        assertEquals(1.7f - 1.4f * 0.032f, TweenFunctions.Cubic.easeInOut(0.3f, 1.7f, 400, 500), 1e-6f);
        assertEquals(1.7f, TweenFunctions.Cubic.easeInOut(0.3f, 1.7f, 500, 500), 0f);
    }
}
