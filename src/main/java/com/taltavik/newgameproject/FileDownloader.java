/*
 * The transfer is streamed in 16 KiB chunks into a local file at the handle's path. active and
 * stopAll are checked before each chunk is written, so clearing either cancels mid-stream. The
 * file is kept only when the loop ran to the end with both flags still allowing it and the byte
 * count matching expectedSize. Any other outcome, including a thrown exception, deletes the file
 * in the outer finally.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one asset bundle over HTTP into a local file. download() blocks until the file is
 * written, the downloader is deactivated or stopAll is set; a cancelled or failed download leaves
 * no file behind, so the caller's checksum test fails.
 */
public class FileDownloader {
    /**
     * Shared by all downloaders, so setting it cancels every download in progress.
     */
    public static boolean stopAll;

    public int threadCount;
    public boolean active = true;

    public FileDownloader(int threadCount) {
        this.threadCount = threadCount;
    }

    public void download(String bundlePath, String url, FileHandle file, long expectedSize, boolean background) {
        // The file is written to local storage at the same relative path as the given handle.
        com.badlogic.gdx.files.FileHandle target = Gdx.files.local(file.path());
        HttpURLConnection connection = null;
        boolean complete = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15-second limits for connecting and for each read; a timeout ends in the catch
            // below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            OutputStream out = target.write(false);
            try {
                byte[] buffer = new byte[16384];
                long written = 0;
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    // The check comes after the read and before the write, so a cancelled chunk is
                    // never written.
                    if (!active || stopAll) {
                        break;
                    }
                    out.write(buffer, 0, bytesRead);
                    written += bytesRead;
                }
                // A non-positive expectedSize skips the length check. If 1000 bytes are expected
                // and 900 are written, complete stays false and the file is deleted.
                complete = active && !stopAll && (expectedSize <= 0 || written == expectedSize);
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            // The error is only printed; complete is still false, so the cleanup below removes any
            // partial file.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (!complete && target.exists()) {
                target.delete();
            }
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOnBackground(boolean onBackground, String bundlePath) {
    }
}
