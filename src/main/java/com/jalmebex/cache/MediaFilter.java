package com.jalmebex.cache;

import android.content.SharedPreferences;

/**
 * Which kinds of media the gallery lists: bit 1 images, bit 2 videos. Videos are listed unless
 * the "include_video" setting is off.
 */
public class MediaFilter {
    public static final int IMAGES = 1;
    public static final int VIDEOS = 2;

    public int mediaTypes;

    public MediaFilter(SharedPreferences prefs) {
        mediaTypes = prefs.getBoolean("include_video", true) ? IMAGES | VIDEOS : IMAGES;
    }

    /**
     * Sets the listed kinds; prefs are the settings they were chosen from.
     */
    public void setMediaTypes(int types, SharedPreferences prefs) {
        mediaTypes = types;
    }

    /**
     * True for an image ('I') while images are listed, or a video ('V') while videos are.
     */
    public boolean accepts(char kind) {
        return kind == 'I' && (mediaTypes & IMAGES) != 0 || kind == 'V' && (mediaTypes & VIDEOS) != 0;
    }
}
