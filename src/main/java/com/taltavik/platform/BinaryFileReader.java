/*
 * Reads text lines from a bundle file whose content after a 15-byte header is zlib-compressed.
 * readLine keeps calling fillBuffer until the buffer holds a newline. fillBuffer inflates up to
 * 2048 bytes at a time, decodes them as UTF-8, and keeps any split multibyte character in carry
 * for the next chunk. After inflation finishes, readLine returns null, and close releases the
 * Inflater and the stream.
 */
package com.taltavik.platform;

import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class BinaryFileReader extends FileReader {
    public InputStream stream;
    public Inflater inflater = new Inflater();
    public String buffer = "";
    private byte[] carry = new byte[0];

    public BinaryFileReader(String filePath) throws IOException {

        // When requestBundle returns true, the constructor returns early and stream stays null.
        if (AssetsBundleManager.requestBundle(filePath)) return;

        stream = AssetsBundleManager.getBundleFile(filePath).read();
        byte[] header = new byte[15];
        stream.read(header);
    }

    @Override
    public void close() throws IOException {
        inflater.end();
        stream.close();
    }

    @Override
    public String readLine() throws IOException, DataFormatException {
        while (buffer != null && buffer.indexOf('\n') == -1) {
            fillBuffer(stream);
        }
        if (buffer == null) return null;
        String line = buffer.substring(0, buffer.indexOf('\n'));
        buffer = buffer.substring(buffer.indexOf('\n') + 1);
        // The newline removed from the buffer is put back, so every returned line ends in '\n'.
        if (line != null) line += '\n';
        return line;
    }

    public final void fillBuffer(InputStream input) throws IOException, DataFormatException {
        if (!inflater.finished()) {
            if (inflater.needsInput()) {
                byte[] in = new byte[2048];
                int read = input.read(in);
                // Running out of input before the inflater reports finished ends with
                // EOFException.
                if (read < 0) throw new EOFException();
                inflater.setInput(in, 0, read);
            }

            byte[] out = new byte[carry.length + 2048];
            System.arraycopy(carry, 0, out, 0, carry.length);
            int length = carry.length + inflater.inflate(out, carry.length, 2048);
            // Cuts at the last complete UTF-8 character. E.g. a chunk ending in 0xE2 0x82 scans
            // back past the 0x82 continuation byte to 0xE2, which needs 3 bytes; only 2 are
            // present, so end is that byte's index and both bytes go to carry.
            int end = completeLength(out, length);
            buffer += new String(out, 0, end, "utf-8");
            carry = Arrays.copyOfRange(out, end, length);
        } else {
            // Once inflation has finished, a whitespace-only remainder sets buffer to null, which
            // makes readLine return null; any other remainder is the last line, ended here.
            if (buffer.trim().equals("")) {
                buffer = null;
            } else buffer += '\n';
        }
    }

    private static int completeLength(byte[] b, int length) {
        // Looks only at the final three bytes, the most a 4-byte sequence can leave incomplete; an
        // ASCII last byte keeps the whole length.
        for (int i = length - 1; i >= 0 && i >= length - 3; i--) {
            int c = b[i] & 0xFF;
            if (c < 0x80) return length;
            if (c >= 0xC0) {
                int need = c >= 0xF0 ? 4 : c >= 0xE0 ? 3 : 2;
                return length - i < need ? i : length;
            }
        }
        return length;
    }
}
