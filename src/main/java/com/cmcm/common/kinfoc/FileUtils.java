package com.cmcm.common.kinfoc;

import java.io.File;

public class FileUtils {

    public static File createDir(String dirName) {
        File dir = new File(dirName);
        // mkdir creates only the last path element and its result is ignored, so the returned File
        // may not exist.
        dir.mkdir();
        return dir;
    }

    public static boolean deleteFile(String filepath) {
        File mFile = new File(filepath);
        // Returns false for directories and missing paths. The result of delete itself is not
        // checked.
        if (!mFile.isFile() || !mFile.exists()) {
            return false;
        }
        mFile.delete();
        return true;
    }

    /**
     * The directory is emptied first because File.delete removes only empty directories.
     * Exceptions are printed, not thrown.
     */
    public static void deleteDirectory(String filePath) {
        try {
            clearDirectory(filePath);
            String delPath = filePath.toString();
            java.io.File myFilePath = new java.io.File(delPath);

            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the contents recursively but not filePath itself. Returns true only if at least one
     * subdirectory was found; it returns false for a missing path, a plain file, or a directory
     * holding only files.
     */
    public static boolean clearDirectory(String filePath) {
        boolean isDirectory = false;
        boolean flag = false;

        File file = new File(filePath);
        String[] files;

        if (file.exists() && file.isDirectory()) {
            files = file.list();

            if (files != null) {
                for (String f : files) {
                    File temp;

                    // Avoids a doubled separator when filePath already ends with one.
                    if (filePath.endsWith(File.separator)) {
                        temp = new File(filePath + f);
                    } else {
                        temp = new File(filePath + File.separator + f);
                    }

                    if (temp.isFile()) {
                        temp.delete();
                    }

                    if (temp.isDirectory()) {
                        clearDirectory(filePath + File.separatorChar + f);
                        temp.delete();
                        isDirectory = true;
                    }
                }
            }

            flag = isDirectory;
        }

        return flag;
    }

}
