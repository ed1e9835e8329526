// Stands in for com.badlogic.gdx.graphics.g2d.Sprite.
package b.b.a.s.s;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class f_2 extends Sprite {

    public f_2(b.b.a.s.m texture, int srcX, int srcY, int srcWidth, int srcHeight) {
        super(texture, srcX, srcY, srcWidth, srcHeight);
    }

    public void a(boolean x, boolean y) {
        flip(x, y);
    }
}
