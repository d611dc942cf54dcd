/*
 * Holds preference items keyed by their integer type in a SparseArray, so adding an item whose
 * type is already present replaces the earlier one. Sets are built from a JSON array of item
 * objects. toString writes them back as a JSON array, in the SparseArray's ascending key order.
 */
package com.cmcm.cloud.user.api.parser;

import android.util.SparseArray;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceSet {

    private SparseArray<PreferenceItem> items = new SparseArray<PreferenceItem>();


    public PreferenceSet() {

    }


    /**
     * Returns null when the text is not a JSON array. An empty array gives an empty, non-null set.
     */
    public static PreferenceSet parse(String data) {
        try {
            JSONArray reader = new JSONArray(data);
            return parseArray(reader);
        } catch (JSONException error) {
            LogUtils.logWarn(LogModule.login, "SettingTransfer PreferRawData parse " + LogUtils.formatException(error));
            return null;
        }
    }


    /**
     * Items that PreferenceItem.parse rejects are skipped. An element that is not a JSON object,
     * however, makes the whole call return null.
     */
    public static PreferenceSet parseArray(JSONArray array) {
        try {
            PreferenceSet set = new PreferenceSet();
            int size = array.length();
            for (int i = 0; i < size; ++i) {
                JSONObject reader = array.getJSONObject(i);
                PreferenceItem item = PreferenceItem.parse(reader);
                if (item != null) {
                    set.items.put(item.type, item);
                }
            }
            return set;
        } catch (JSONException error) {
            LogUtils.logWarn(LogModule.login, "SettingTransfer PreferRawData parse " + LogUtils.formatException(error));
            return null;
        }
    }


    public PreferenceItem get(int type) {
        return items.get(type);
    }


    /**
     * The item's type field picks the slot, so a null item throws when that field is read.
     */
    public void put(PreferenceItem item) {
        items.put(item.type, item);
    }


    /**
     * Each item goes through toJson, so an item whose fields failed to write still appears as a
     * partial object.
     */
    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            PreferenceItem item = items.valueAt(i);
            JSONObject reader = item.toJson();
            array.put(reader);
        }
        return array.toString();
    }

}
