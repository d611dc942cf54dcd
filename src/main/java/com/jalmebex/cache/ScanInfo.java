package com.jalmebex.cache;

/**
 * One media scan the app asked for: the name of the folder scanned and how many files it handed
 * to the scanner.
 */
public class ScanInfo {
    public final String name;
    public final int count;

    public ScanInfo(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
