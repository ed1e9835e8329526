package com.taltavik.platform;

import b.b.a.s.m;

public class AtlasPacker$2 implements Runnable {
    public AtlasPacker packer;

    @Override // java.lang.Runnable
    public void run() {
        // Stores the texture call's result as the shared lastPixmap, replacing any earlier one.
        AtlasPacker.setLastPixmap(AtlasPacker.getTexture(packer).a(m.a_2.Linear, m.a_2.Linear, false));
        AtlasPacker.passThrough(true);
    }
}
