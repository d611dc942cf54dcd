/*
 * Small file helpers: create one directory, delete a regular file, and empty or remove a directory
 * tree recursively through clearDirectory.
 */
package com.cmcm.common.kinfoc;

import java.io.File;

public class FileUtils {

    public static File createDir(String dirName) {
        File dir = new File(dirName);
        // mkdir creates only the last path level and its result is ignored; the File is returned
        // either way.
        dir.mkdir();
        return dir;
    }

    public static boolean deleteFile(String filepath) {
        File file = new File(filepath);
        // Directories and missing paths give false; otherwise the method returns true after
        // attempting delete, whose result is not checked.
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        file.delete();
        return true;
    }

    public static void deleteDirectory(String filePath) {
        try {
            clearDirectory(filePath);
            new File(filePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean clearDirectory(String filePath) {
        boolean foundSubdirectory = false;

        File file = new File(filePath);
        String[] files;

        if (file.exists() && file.isDirectory()) {
            files = file.list();

            if (files != null) {
                for (String name : files) {
                    File child;

                    // Avoids a doubled separator: "/tmp/x/" plus "a" gives "/tmp/x/a".
                    if (filePath.endsWith(File.separator)) {
                        child = new File(filePath + name);
                    } else {
                        child = new File(filePath + File.separator + name);
                    }

                    if (child.isFile()) {
                        child.delete();
                    }

                    // Subdirectories are emptied first so that their own delete can succeed;
                    // finding any one makes the result true.
                    if (child.isDirectory()) {
                        clearDirectory(filePath + File.separatorChar + name);
                        child.delete();
                        foundSubdirectory = true;
                    }
                }
            }
        }

        return foundSubdirectory;
    }

}
