package com.taltavik.platform;

import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * Reads a file line by line; readLine returns null at the end of the file.
 */
public abstract class FileReader {

    public abstract String readLine() throws IOException, DataFormatException;

    public abstract void close() throws IOException;
}
