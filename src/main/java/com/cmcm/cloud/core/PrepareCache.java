/*
 * Keeps a two-stage cache of task items keyed by name: items waiting to be prepared, and items
 * already prepared. getItem first looks among prepared items; on a miss it pulls the wanted item
 * plus a batch of other pending items under one lock, runs the subclass loader outside any lock,
 * and stores the results as prepared. Subclasses supply item creation, batch loading and building
 * items for new keys. The two locks are always taken one after the other, never nested.
 */
package com.cmcm.cloud.core;

import com.cmcm.cloud.engine.model.ITaskItem;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PrepareCache<Item extends ITaskItem> {
    private final static int DEFAULT_PREFETCH_LIMIT = 5;

    /**
     * Queue order of pending keys; fillFromPending drains it from the front, so earlier-added keys
     * are prepared first.
     */
    private List<String> pendingKeys = new ArrayList<String>();
    /**
     * Pending items by name; guarded by lock together with pendingKeys, and a key present here
     * makes addPendingKeys skip it.
     */
    private Map<String, Item> itemsByKey = new HashMap<String, Item>();
    /**
     * Prepared items by name, guarded only by readyLock so lookups do not wait on pending-list
     * work.
     */
    private Map<String, Item> readyItems = new HashMap<String, Item>();

    private final int prefetchLimit;
    private final Object lock = new Object();
    private final Object readyLock = new Object();

    public PrepareCache() {
        this(true, DEFAULT_PREFETCH_LIMIT);
    }

    /**
     * The first argument is not kept; only the batch limit is stored.
     */
    public PrepareCache(boolean autoRevert, int prefetchLimit) {
        this.prefetchLimit = prefetchLimit;
    }

    private void collectKeys(List<Item> items, List<String> keys) {
        if (items == null || keys == null) {
            return;
        }
        for (Item i : items) {
            keys.add(i.getName());
        }
    }

    private void putItems(List<Item> items, Map<String, Item> map) {
        if (items == null || map == null) {
            return;
        }
        for (Item i : items) {
            map.put(i.getName(), i);
        }
    }

    private Item takeReadyItem(String key, boolean consume) {
        synchronized (readyLock) {
            return consume ? readyItems.remove(key) : readyItems.get(key);
        }
    }

    /**
     * If the loader returned a different number of items than were requested, every requested item
     * goes back into the pending list and map for a later attempt; equal sizes leave the pending
     * state untouched.
     */
    private void addPending(List<Item> items, List<Item> toBePut) {
        if (toBePut.size() != items.size()) {
            synchronized (lock) {
                collectKeys(toBePut, pendingKeys);
                putItems(toBePut, itemsByKey);
            }
        }
    }

    /**
     * The loader runs between the two locked steps so slow loading does not block other callers on
     * either lock.
     */
    private void prepareItem(String key) {
        List<Item> toBePut = requestItems(key);
        List<Item> items = loadItems(toBePut);
        addPending(items, toBePut);
        storeReady(items);
    }

    /**
     * The wanted item is taken from the pending state if present, otherwise created fresh; when
     * both fail the returned list is empty and nothing else is batched.
     */
    private List<Item> requestItems(String path) {
        List<Item> result = new ArrayList<Item>();
        synchronized (lock) {
            Item item = takePendingItem(path);
            if (item == null) {
                item = createItem(path);
            }
            if (item == null) {
                LogUtils.logWarn(LogModule.alone, "get request object failed");
            } else {
                result.add(item);
                fillFromPending(result);
            }

            return result;
        }
    }

    private void storeReady(List<Item> bePut) {
        synchronized (readyLock) {
            putItems(bePut, readyItems);
        }
    }

    /**
     * A key whose map entry is missing is still removed from the list, and the scan goes on in
     * case the key appears again.
     */
    private Item takePendingItem(String key) {
        Iterator<String> it = pendingKeys.iterator();
        while (it.hasNext()) {
            String p = it.next();
            if (p.equals(key)) {
                it.remove();
                Item item = itemsByKey.remove(p);
                if (item == null) {
                    LogUtils.logWarn(LogModule.alone, "cannot find object in need prepare map " + key);
                } else {
                    return item;
                }
            }
        }
        return null;
    }

    private void fillFromPending(List<Item> receiver) {
        // Starts at 1 because the requested item is already in the receiver; with the default
        // limit of 5, four pending items are added and the batch holds five.
        int count = 1;
        Iterator<String> it = pendingKeys.iterator();
        while (it.hasNext()) {
            String p = it.next();
            it.remove();
            Item item = itemsByKey.remove(p);
            if (item == null) {
                LogUtils.logWarn(LogModule.alone, "cannot find object in need prepare map");
            } else {
                receiver.add(item);
                count++;
                if (count >= prefetchLimit) {
                    break;
                }
            }
        }
    }

    /**
     * Keys already in the pending map are skipped; the rest are queued before their items exist,
     * and the return value counts items the subclass actually built, which can be fewer than the
     * keys queued.
     */
    public int addPendingKeys(List<String> keys) {
        List<String> appended = new ArrayList<String>();
        synchronized (lock) {
            for (String key : keys) {
                if (itemsByKey.containsKey(key)) {
                    continue;
                }
                appended.add(key);
            }
            pendingKeys.addAll(appended);
            // Queued keys with no built item stay in the list and are later dropped with a warning
            // when reached.
            List<Item> readyItems = filterNewKeys(appended);
            int count = readyItems.size();
            putItems(readyItems, itemsByKey);
            return count;
        }
    }

    protected abstract Item createItem(String path);

    /**
     * With consumption true the prepared entry is removed, so a second call for the same key runs
     * preparation again; the result is null if creation or loading produced no item under that
     * key.
     */
    public Item getItem(String key, boolean consumption) {
        Item item = takeReadyItem(key, consumption);
        if (item == null) {
            prepareItem(key);
            item = takeReadyItem(key, consumption);
        }

        return item;
    }

    public void clear() {
        synchronized (lock) {
            pendingKeys.clear();
            itemsByKey.clear();
        }
        synchronized (readyLock) {
            readyItems.clear();
        }
        LogUtils.logInfo(LogModule.alone, "clear prepare cache");
    }

    /**
     * Returns a pending item without removing it, or a newly created item that is not stored
     * anywhere.
     */
    public Item loadItem(String path) {
        synchronized (lock) {
            Item item = itemsByKey.get(path);
            if (item == null) {
                item = createItem(path);
            }
            return item;
        }
    }

    protected abstract List<Item> loadItems(List<Item> items);

    protected abstract List<Item> filterNewKeys(List<String> keys);

}
