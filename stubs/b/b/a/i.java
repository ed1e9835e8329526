// Stands in for com.badlogic.gdx.Input (its Keys table).
package b.b.a;

public interface i {

    class a_2 {
        public static int a(String keyName) {
            return com.badlogic.gdx.Input.Keys.valueOf(keyName);
        }
    }
}
