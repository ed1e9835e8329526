// Stands in for com.badlogic.gdx.files.FileHandle (read and write failures surface as b.b.a.w.l).
package b.b.a.r;

import b.b.a.w.l;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.InputStream;
import java.io.Writer;

public class a_2 extends a {

    public a_2(FileHandle file) {
        super(file);
    }

    public a_2(File file) {
        this(new FileHandle(file));
    }

    public a_2(String path) {
        this(new FileHandle(path));
    }

    public boolean a() {
        try {
            return real().delete();
        } catch (GdxRuntimeException e) {
            throw new l(e);
        }
    }

    public Writer a(boolean append, String charset) {
        try {
            return real().writer(append, charset);
        } catch (GdxRuntimeException e) {
            throw new l(e);
        }
    }

    public boolean c() {
        return real().exists();
    }

    public File e() {
        return real().file();
    }

    public InputStream o() {
        try {
            return real().read();
        } catch (GdxRuntimeException e) {
            throw new l(e);
        }
    }
}
