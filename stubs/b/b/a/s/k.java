// Stands in for com.badlogic.gdx.graphics.Pixmap.
package b.b.a.s;

import com.badlogic.gdx.graphics.Pixmap;

public class k extends Pixmap {

    public k(b.b.a.r.a file) {
        super(file.real());
    }
}
