/*
 * Chooses a free, numbered file name inside a folder.
 */
package com.ixneren.common;

import java.io.File;

public final class FileUtils {
    /**
     * Returns a file in dir, made when missing, named prefix + a number + suffix that no file there
     * has yet. Numbers count up from 1.
     */
    public static File createUniqueFile(String dir, String prefix, String suffix) {
        File folder = new File(dir);
        // The result of mkdirs is not checked; for a folder that exists already it simply does
        // nothing.
        folder.mkdirs();
        for (int n = 1; ; n++) {
            // For example, with prefix rec and suffix .wav, and rec1.wav present, this returns
            // rec2.wav. Only the name is chosen and no file is created.
            File file = new File(folder, prefix + n + suffix);
            if (!file.exists()) {
                return file;
            }
        }
    }
}
