package com.jalmebex.core.image;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The grid large pictures are decoded in: square tiles of tileSize picture pixels at sample level
 * 0, twice as many per side at each further level. Keeps the last decoded tiles, least recently
 * used first out.
 */
public class TileGrid {
    public static final int tileShift = 9;
    public static final int tileSize = 1 << tileShift;

    private final int capacity;
    private final LinkedHashMap tiles = new LinkedHashMap(16, 0.75f, true);

    public TileGrid(int capacity) {
        this.capacity = capacity;
    }

    /**
     * The key of the tile at column x, row y of the given sample level.
     */
    static long key(int level, int x, int y) {
        return ((long) level << 48) | ((long) (x & 0xffffff) << 24) | (y & 0xffffff);
    }

    public synchronized Bitmap get(int level, int x, int y) {
        return (Bitmap) tiles.get(Long.valueOf(key(level, x, y)));
    }

    /**
     * Keeps the tile; past capacity the least recently used one is recycled.
     */
    public synchronized void put(int level, int x, int y, Bitmap tile) {
        tiles.put(Long.valueOf(key(level, x, y)), tile);
        Iterator it = tiles.entrySet().iterator();
        while (tiles.size() > capacity && it.hasNext()) {
            Bitmap old = (Bitmap) ((Map.Entry) it.next()).getValue();
            it.remove();
            RegionPicture.recycleTile(old);
        }
    }

    public synchronized void clear() {
        for (Iterator it = tiles.values().iterator(); it.hasNext();) {
            RegionPicture.recycleTile((Bitmap) it.next());
        }
        tiles.clear();
    }
}
