// Stands in for com.badlogic.gdx.controllers.Controllers.
package b.b.a.q;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class e_2 {
    private static final ArrayList<b_2> listeners = new ArrayList<>();

    public static void a() {
        Controllers.clearListeners();
        listeners.clear();
    }

    /**
     * Unlike Controllers, this stub cannot remove a single listener: the bridge is not kept, and
     * only a() clears them all.
     */
    public static void a(final b_2 listener) {
        listeners.add(listener);
        Controllers.addListener(new ControllerListener() {
            public void connected(Controller controller) {
                listener.a(a_2.of(controller));
            }

            public void disconnected(Controller controller) {
                listener.b(a_2.of(controller));
            }

            public boolean buttonDown(Controller controller, int buttonCode) {
                return listener.a(a_2.of(controller), buttonCode);
            }

            public boolean buttonUp(Controller controller, int buttonCode) {
                return listener.b(a_2.of(controller), buttonCode);
            }

            public boolean axisMoved(Controller controller, int axisCode, float value) {
                return listener.a(a_2.of(controller), axisCode, value);
            }
        });
    }

    public static Array<a_2> b() {
        Array<a_2> controllers = new Array<>();
        for (Controller controller : Controllers.getControllers()) {
            controllers.add(a_2.of(controller));
        }
        return controllers;
    }

    public static Iterable<b_2> c() {
        return listeners;
    }
}
