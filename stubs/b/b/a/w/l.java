// Stands in for com.badlogic.gdx.utils.GdxRuntimeException.
package b.b.a.w;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class l extends GdxRuntimeException {

    public l(Throwable cause) {
        super(cause);
    }
}
