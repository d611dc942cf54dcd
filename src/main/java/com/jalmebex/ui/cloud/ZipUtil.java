/*
 * Writes a file, or a directory tree walked recursively, into a new zip archive. Entry names are
 * relative to the source's parent, so the archive's top entry is the source's own name.
 */
package com.jalmebex.ui.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zipFile(String sourceFilePath, String destinationFilePath) throws IOException {
        // Null paths return quietly without creating an archive.
        if (sourceFilePath == null || destinationFilePath == null) return;

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destinationFilePath));
        try {
        File file = new File(sourceFilePath);
        // The parent path plus the separator forms the fixed prefix, and only the relative part
        // becomes the entry name.
        String basePath = file.getParent() + File.separator;
        String relativePath = file.getName();
        addToZip(basePath, relativePath, zos);
        zos.flush();
        } finally {
            zos.close();
        }
    }

    private static void addToZip(String basePath, String relativePath, ZipOutputStream zos) throws IOException {
        if (zos == null) return;
        File file = new File(basePath + relativePath);
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(relativePath);

            FileInputStream fileInput = new FileInputStream(file);
            try {
            zos.putNextEntry(entry);

            byte[] buffer = new byte[1024];
            int readLen;

            // Copies in 1024-byte chunks until read returns -1.
            while ((readLen = fileInput.read(buffer, 0, buffer.length)) != -1) {
                zos.write(buffer, 0, readLen);
            }

            } finally {
                fileInput.close();
            }
        } else {
            String[] fileNames = file.list();

            // Each child recurses with its relative path extended by the separator and its name.
            if (fileNames.length > 0) {
                for (String name : fileNames) {
                    addToZip(basePath, relativePath + File.separator + name, zos);
                }
            } else {
                // An empty directory gets an entry ending in the separator, so it still appears in
                // the archive.
                ZipEntry entry = new ZipEntry(relativePath + File.separator);
                zos.putNextEntry(entry);
            }
        }
    }
}
