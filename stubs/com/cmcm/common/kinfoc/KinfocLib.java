/*
 * Stand-in for libkinfoc.so, the report encoder of the maker's infoc SDK (native code no Maven
 * registry serves). The real library encrypts each report with the public key; this one keeps the
 * report readable: it writes the columns it is given as one "key=value&key=value" line, so the
 * writer still stores and posts every report with all of its fields.
 */
package com.cmcm.common.kinfoc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class KinfocLib {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static int product = 0;
    private static String publicKey = "";
    private static String directory = null;

    /**
     * Nothing to load: the encoder is this class.
     */
    public static void loadLibrary(String name) {
    }

    public static int setPublicInfo(int product, String publicKey, String directory) {
        KinfocLib.product = product;
        KinfocLib.publicKey = publicKey;
        KinfocLib.directory = directory;
        return 0;
    }

    /**
     * One report: "product=<n>&tn=<table>&<public columns>&<report columns>".
     */
    public static byte[] getData(String data, String name, String publicData) {
        if (data == null || name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("product=").append(product);
        sb.append("&tn=").append(name);
        if (publicData != null && publicData.length() > 0) {
            sb.append('&').append(publicData);
        }
        if (data.length() > 0) {
            sb.append('&').append(data);
        }
        return sb.toString().getBytes(UTF8);
    }

    /**
     * A stored report file, as it was written.
     */
    public static byte[] getOneData(String publicData, String fileName) {
        try {
            return readFile(new File(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The head followed by every stored report of the directory, one per line.
     */
    public static byte[] getAllData(byte[] head, int baseLen, String dir) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (head != null) {
            out.write(head, 0, Math.min(Math.max(baseLen, 0), head.length));
        }
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.isFile()) {
                    continue;
                }
                try {
                    byte[] data = readFile(f);
                    if (out.size() > 0) {
                        out.write('\n');
                    }
                    out.write(data, 0, data.length);
                } catch (IOException e) {
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * Bytes taken by the fixed part of a report: the product and table keys and the public data.
     */
    public static int getHeadAndPublicDataSize(String publicData) {
        String head = "product=" + product + "&tn=&";
        return head.getBytes(UTF8).length + (publicData == null ? 0 : publicData.getBytes(UTF8).length);
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
