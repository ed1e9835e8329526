// Stands in for com.esotericsoftware.spine.Bone.
package b.c.a;

import b.b.a.t.h;

import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.BoneData;

public class Bone extends com.esotericsoftware.spine.Bone {

    public Bone(BoneData data, com.esotericsoftware.spine.Skeleton skeleton, com.esotericsoftware.spine.Bone parent) {
        super(data, skeleton, parent);
    }

    public void a(float degrees) {
        setRotation(degrees);
    }

    public void b(float scale) {
        setScale(scale);
    }

    public void c(float scaleX) {
        setScaleX(scaleX);
    }

    public void d(float scaleY) {
        setScaleY(scaleY);
    }

    public void e(float x) {
        setX(x);
    }

    public void f(float y) {
        setY(y);
    }

    public void a(float x, float y) {
        setPosition(x, y);
    }

    public void b(float scaleX, float scaleY) {
        setScale(scaleX, scaleY);
    }

    public h b(h world) {
        Vector2 local = worldToLocal(new Vector2(world.a, world.b_4));
        return world.a(local.x, local.y);
    }

    public f f() {
        return new f(getData());
    }

    public com.esotericsoftware.spine.Bone g() {
        return getParent();
    }

    public float h() {
        return getRotation();
    }

    public float i() {
        return getScaleX();
    }

    public float j() {
        return getScaleY();
    }

    public n k() {
        return (n) getSkeleton();
    }

    public float l() {
        return getWorldRotationX();
    }

    public float m() {
        return getWorldScaleX();
    }

    public float n() {
        return getWorldScaleY();
    }

    public float o() {
        return getWorldX();
    }

    public float p() {
        return getWorldY();
    }

    public float q() {
        return getX();
    }

    public float r() {
        return getY();
    }
}
