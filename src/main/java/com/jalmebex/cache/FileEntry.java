/*
 * Holds one directory entry (parent path, name, kind character, two times and size) for
 * FolderList's sorted entry lists. equals and hashCode use only the parent path, name and time, so
 * FolderList's lookups and prefix checks ignore kind and size.
 */
package com.jalmebex.cache;

import com.jalmebex.util.file.FileUtils;

import java.io.File;

public class FileEntry {
    public String dirPath;
    public String name;
    public int time;
    public char kind;
    public long size;
    public int timeSeconds;

    /**
     * A timeSeconds of 0 falls back to time, e.g. time 500 with timeSeconds 0 stores 500 in both.
     */
    public FileEntry(String dirPath, String name, char kind, int time, int timeSeconds, long size) {
        this.dirPath = dirPath;
        this.name = name;
        this.kind = kind;
        this.time = time;
        this.timeSeconds = timeSeconds == 0 ? time : timeSeconds;
        this.size = size;
    }

    /**
     * Size stays 0; FolderList passes time -1 here so indexOfEntry fills real times through
     * fillInfo before searching.
     */
    public FileEntry(File file, char kind, int time) {
        this.dirPath = file.getParent();
        this.name = file.getName();
        this.kind = kind;
        this.time = time;
        this.timeSeconds = time;
    }

    public String getFullPath() {
        return FileUtils.joinPath(this.dirPath, this.name);
    }

    public void copyFrom(FileEntry other) {
        this.dirPath = other.dirPath;
        this.name = other.name;
        this.kind = other.kind;
        this.time = other.time;
        this.timeSeconds = other.timeSeconds;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj instanceof FileEntry) {
                FileEntry other = (FileEntry) obj;
                if (time != other.time ||
                    ((dirPath != other.dirPath) && !dirPath.equals(other.dirPath)) ||
                    ((name != other.name) && !name.equals(other.name))) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the same three fields equals compares, so equal entries hash alike.
        return dirPath.hashCode() + name.hashCode() + time;
    }

    @Override
    public String toString() {
        return dirPath + "/" + name;
    }
}
