package com.taltavik.platform;

import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads lines from a deflate-compressed bundle file and decodes the inflated bytes as UTF-8.
 */
public class BinaryFileReader extends FileReader {
    public InputStream stream;
    public Inflater inflater = new Inflater();
    public String buffer = "";

    public BinaryFileReader(String filePath) throws IOException {

        // When requestBundle returns true, stream stays null.
        if (AssetsBundleManager.requestBundle(filePath)) return;

        stream = AssetsBundleManager.getBundleFile(filePath).o();
        // The first 15 bytes are read and discarded before inflation starts.
        byte[] arr = new byte[15];
        stream.read(arr);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public String readLine() throws IOException, DataFormatException {
        // Keeps inflating until a newline is buffered or buffer becomes null.
        while (buffer != null && buffer.indexOf('\n') == -1) {
            fillBuffer(stream);
        }
        if (buffer == null) return null;
        String line = buffer.substring(0, buffer.indexOf('\n'));
        buffer = buffer.substring(buffer.indexOf('\n') + 1);
        // Each returned line keeps its trailing newline.
        if (line != null) line += '\n';
        return line;
    }

    public final void fillBuffer(InputStream input) throws IOException, DataFormatException {
        if (!inflater.finished()) {
            if (inflater.needsInput()) {
                byte[] in = new byte[2048];
                input.read(in);
                inflater.setInput(in);
            }

            byte[] out = new byte[2048];
            int length = inflater.inflate(out);
            buffer += new String(out, 0, length, "utf-8");
        } else {
            // Once inflation has finished, a whitespace-only remainder sets buffer to null, which
            // makes readLine return null; any other remainder is the last line, ended here.
            if (buffer.trim().equals("")) {
                buffer = null;
            } else buffer += '\n';
        }
    }
}
