// Stands in for com.badlogic.gdx.controllers.ControllerListener.
package b.b.a.q;

public interface b_2 {
    void a(a_2 controller);

    void b(a_2 controller);

    boolean a(a_2 controller, int buttonCode);

    boolean b(a_2 controller, int buttonCode);

    boolean a(a_2 controller, int axisCode, float value);

    boolean a(a_2 controller, int povCode, f_2 direction);
}
