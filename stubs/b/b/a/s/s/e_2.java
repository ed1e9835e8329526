// Stands in for com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch.
package b.b.a.s.s;

import com.badlogic.gdx.graphics.Texture;

public class e_2 extends com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch {

    public void a(int srcFunc, int dstFunc) {
        setBlendFunction(srcFunc, dstFunc);
    }

    public int e() {
        return getBlendSrcFunc();
    }

    public int d() {
        return getBlendDstFunc();
    }

    public void a(Texture texture, float[] vertices, int offset, int count, short[] triangles, int trianglesOffset, int trianglesCount) {
        draw(texture, vertices, offset, count, triangles, trianglesOffset, trianglesCount);
    }
}
