/*
 * Hands out one id per installation. id() locks the class, and its first call creates a file
 * holding a random UUID string in the app's files directory if that file is missing, reads the
 * whole file into the static sID and returns that cached string on every later call. An
 * IOException while writing or reading becomes a RuntimeException and leaves sID null, so the next
 * call tries the file again.
 */
package com.bravevan.news.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A random id made on first use and kept in a file, so it stays the same for the life of the
 * installation.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Both the write and the read use the platform default charset, and the 36 ASCII
        // characters of a UUID string come back unchanged.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}
