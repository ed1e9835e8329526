package com.taltavik.platform;

import b.b.a.s.m;
import b.b.a.s.s.h;

public class AtlasPacker$4 implements Runnable {
    public AtlasPacker packerRef;
    public h pixmap;

    @Override // java.lang.Runnable
    public void run() {
        // Passes pixmap and m.a_2.Linear twice to the packer's texture.
        AtlasPacker.getTexture(packerRef).a(pixmap, m.a_2.Linear, m.a_2.Linear, false);
        AtlasPacker.passThrough(true);
    }
}
