/*
 * ConfigStore backed by an Android SharedPreferences file opened in private mode under the given
 * name. Reads go straight to the preferences. Each write opens a new editor, makes one change and
 * saves it through commitEditor, which picks commit or apply from a flag fixed at construction.
 */
package com.cmcm.cloud.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.List;

public class SharedPrefsConfig implements ConfigStore {
    private String name = null;
    private SharedPreferences prefs = null;
    /**
     * True means apply(), which updates memory at once and writes to disk in the background; false
     * means commit(), which writes on the calling thread.
     */
    private boolean async = false;

    public SharedPrefsConfig(String pref, Context context) {
        init(pref, context, Context.MODE_PRIVATE, false);
    }
    
    public SharedPrefsConfig(String pref, Context context, boolean asynchronically) {
    	init(pref, context, Context.MODE_PRIVATE, asynchronically);
    }
    
    // Writes the editor's changes, asynchronously if this store was created so
    private void commitEditor(SharedPreferences.Editor ed) {
    	if (async) {
    		ed.apply();
    	} else {
    		ed.commit();
    	}
    }
    
    /**
     * Both constructors call this, and it must run first because every accessor dereferences
     * prefs.
     */
    private void init(String pref, final Context context, final int mode, boolean asynchronically) {
        prefs = context.getSharedPreferences(pref, mode);
        name = pref;
        async = asynchronically;
    }
    
    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * All removals share one editor, so one save covers the batch; each element is cast to String,
     * so a non-String element throws ClassCastException before anything is saved.
     */
    public void removeKeys(List keys) {
        Editor ed = prefs.edit();
        
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ed.remove(key);
        }
        
        commitEditor(ed);
    }
    
    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void putInt(String key, int value) {
        // Each put uses its own editor and save, so a run of puts costs one save per call.
        Editor ed = prefs.edit();
        ed.putInt(key, value);
        commitEditor(ed);
    }

    @Override
    public void putLong(String key, long value) {
        Editor ed = prefs.edit();
        ed.putLong(key, value);
        commitEditor(ed);
    }

    @Override
    public void putString(String key, String value) {
        Editor ed = prefs.edit();
        ed.putString(key, value);
        commitEditor(ed);
    }

    @Override
    public void putBoolean(String key, boolean value) {
    	Editor ed = prefs.edit();
    	ed.putBoolean(key, value);
    	commitEditor(ed);
    }

}
