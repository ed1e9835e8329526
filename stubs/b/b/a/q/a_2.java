// Stands in for com.badlogic.gdx.controllers.Controller: one wrapper per real controller.
package b.b.a.q;

import com.badlogic.gdx.controllers.Controller;

import java.util.IdentityHashMap;

public class a_2 {
    private static final IdentityHashMap<Controller, a_2> wrappers = new IdentityHashMap<>();

    private final Controller controller;

    private a_2(Controller controller) {
        this.controller = controller;
    }

    static synchronized a_2 of(Controller controller) {
        a_2 wrapper = wrappers.get(controller);
        if (wrapper == null) {
            wrapper = new a_2(controller);
            wrappers.put(controller, wrapper);
        }
        return wrapper;
    }

    @Override
    public String toString() {
        return controller.getName();
    }
}
