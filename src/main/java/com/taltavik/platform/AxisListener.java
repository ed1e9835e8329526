/*
 * Callback for a controller axis move, with the axis code and value.
 */
package com.taltavik.platform;

import b.b.a.q.a_2;

public interface AxisListener {
    void onAxisMoved(a_2 controller, int axisCode, float value);
}
