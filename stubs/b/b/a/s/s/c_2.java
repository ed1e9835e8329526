// Stands in for com.badlogic.gdx.graphics.g2d.PixmapPacker.
package b.b.a.s.s;

import b.b.a.s.m;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;

public class c_2 extends PixmapPacker {

    public c_2(int pageWidth, int pageHeight, Pixmap.Format pageFormat, int padding, boolean duplicateBorder) {
        super(pageWidth, pageHeight, pageFormat, padding, duplicateBorder);
    }

    public h a(m.a_2 minFilter, m.a_2 magFilter, boolean useMipMaps) {
        h atlas = new h();
        a(atlas, minFilter, magFilter, useMipMaps);
        return atlas;
    }

    public void a(h atlas, m.a_2 minFilter, m.a_2 magFilter, boolean useMipMaps) {
        updateTextureAtlas(atlas, minFilter.real(), magFilter.real(), useMipMaps);
    }
}
