// Stands in for com.badlogic.gdx.files.FileHandle: wraps a real file handle.
package b.b.a.r;

import com.badlogic.gdx.files.FileHandle;

public class a {
    private final FileHandle file;

    public a(FileHandle file) {
        this.file = file;
    }

    public FileHandle real() {
        return file;
    }

    public String d() {
        return file.extension();
    }

    public boolean f() {
        return file.isDirectory();
    }

    public a[] h() {
        FileHandle[] children = file.list();
        a[] list = new a[children.length];
        for (int i = 0; i < children.length; i++) {
            list[i] = new a_2(children[i]);
        }
        return list;
    }

    public String m() {
        return file.path();
    }

    public String n() {
        return file.pathWithoutExtension();
    }

    @Override
    public String toString() {
        return file.toString();
    }
}
