/*
 * Parses one push configuration JSON object into a string map plus typed fields. parse copies
 * every top-level value, read as a string, into keys and values. It then reads known keys from
 * that map into the type, action, channel, time window, report ratio, delegate flag, package and
 * tag lists, push id and data. Getters return those fields, and getValue returns the raw string
 * for any key. Each field keeps its default until parse sets it.
 */
package com.cmcm.cloud.push.message;

import android.text.TextUtils;

import com.cmcm.cloud.push.constants.PushConstants;
import com.cmcm.cloud.push.util.TelephonyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushConfig {
    private String rawJson = null;
    private String pushId;
    /**
     * Action and channel stay -1 until a non-empty value is read. Non-numeric text becomes 0, and
     * the long is cast to int, so values beyond int range wrap.
     */
    private int action = -1;
    private int channel = -1;
    private int reportRatio = 100;
    private boolean delegateDownload = false;
    /**
     * Each list stays null when its key is absent or empty. The split does not trim, so "a, b"
     * yields "a" and " b".
     */
    protected String[] havePkg = null;
    protected String[] noPkg = null;
    protected String[] needTags = null;
    protected String[] rejectTags = null;
    private String data = null;
    private List keys = null;
    private Map values = null;
    /**
     * Null unless section is "notification" or "inside"; parse never assigns TYPE_Other.
     */
    private  PushType type = null;
    /**
     * -1 means the time was not given, and non-numeric text gives 0.
     */
    private long startTime = -1L;
    private long endTime = -1L;
    public boolean enabled = false;


    public PushConfig() {
        super();
        keys = new ArrayList();
        values = new HashMap();
        type = null;
        startTime = -1L;
        endTime = -1L;
        reportRatio = 100;
        delegateDownload = false;
    }

    public PushType getType() {
        return this.type;
    }

    /**
     * Returns true only if json is non-empty, valid JSON and every field is read without error. On
     * failure, fields set before the error stay set. Calling it again appends to keys and
     * overwrites values.
     */
    public boolean parse(String json) {
        boolean ok =false;

        if (!TextUtils.isEmpty(json)) {
            try {
                // Set before parsing, so rawJson holds json even when parsing then fails.
                rawJson = String.valueOf(json);
                String value, key;
                // Invalid JSON throws here, and the catch turns that into a false result.
                JSONObject jsonObj = new JSONObject(json);
                Iterator iterator  = jsonObj.keys();
                while (iterator.hasNext()) {
                    key = String.valueOf(iterator.next());
                    // getString turns numbers and booleans into text, so {"action":5} stores "5";
                    // nested objects and arrays are stored as their JSON text.
                    value = jsonObj.getString(key);
                    this.keys.add(key);
                    this.values.put(key, value);
                }

                if (this.values.containsKey(PushConstants.section)) {
                    value = (String) this.values.get(PushConstants.section);
                    if ( !TextUtils.isEmpty(value) ) {
                        if (value.equals("notification")) {
                            this.type = PushType.TYPE_Notify;
                        } else if (value.equals("inside")) {
                            this.type = PushType.TYPE_Pipe;
                        }
                    }
                }
                if (this.values.containsKey(PushConstants.action)) {
                    value = (String) this.values.get(PushConstants.action);
                    if ( !TextUtils.isEmpty(value) ) {
                        // For example, "12" gives 12 and "abc" gives 0.
                        this.action = (int) TelephonyUtils.parseLong(value, 0L);
                    }
                }
                if (this.values.containsKey(PushConstants.channel)) {
                    value = (String) this.values.get(PushConstants.channel);
                    if ( !TextUtils.isEmpty(value) ) {
                        this.channel = (int) TelephonyUtils.parseLong(value, 0L);
                    }
                }
                if (this.values.containsKey(PushConstants.startTime)) {
                    value = (String) this.values.get(PushConstants.startTime);
                    if ( !TextUtils.isEmpty(value) ) {
                        this.startTime = TelephonyUtils.parseLong(value, 0L);
                    }
                }
                if (this.values.containsKey(PushConstants.endTime)) {
                    value = (String) this.values.get(PushConstants.endTime);
                    if ( !TextUtils.isEmpty(value) ) {
                        this.endTime = TelephonyUtils.parseLong(value, 0L);
                    }
                }
                if (this.values.containsKey(PushConstants.reportRatio)) {
                    value = (String) this.values.get(PushConstants.reportRatio);
                    if ( !TextUtils.isEmpty(value) ) {
                        // Unlike the other numeric fields, unparsable text falls back to 100, so
                        // "x" gives 100.
                        this.reportRatio = (int) TelephonyUtils.parseLong(value, 100L);
                    }
                }
                if (this.values.containsKey(PushConstants.delegateDownload)) {
                    value = (String) this.values.get(PushConstants.delegateDownload);
                    if ( !TextUtils.isEmpty(value) ) {
                        // "TRUE" sets the flag; "1" or "yes" set it to false rather than leaving
                        // it unchanged.
                        this.delegateDownload = value.equalsIgnoreCase("true");
                    }
                }
                // get returns null for an absent key, and TextUtils.isEmpty treats null as empty,
                // so no containsKey check is needed here.
                value = (String) this.values.get(PushConstants.havePkg);
                String ns = (String) this.values.get(PushConstants.noPkg);
                if ( !TextUtils.isEmpty(value) ) {
                    this.havePkg = value.split(",");
                }
                if ( !TextUtils.isEmpty(ns)) {
                    this.noPkg = ns.split(",");
                }
                value = (String) this.values.get(PushConstants.needTags);
                String ins = (String) this.values.get(PushConstants.rejectTags);
                if ( !TextUtils.isEmpty(value) ) {
                    this.needTags = value.split(",");
                }
                if ( !TextUtils.isEmpty(ins)) {
                    this.rejectTags = ins.split(",");
                }
                if (this.values.containsKey(PushConstants.pushId) ) {
                    value = (String) this.values.get(PushConstants.pushId);
                    if (!TextUtils.isEmpty(value)) {
                        pushId = value;
                    }
                }
                if (this.values.containsKey(PushConstants.data) ) {
                    value = (String) this.values.get(PushConstants.data);
                    if (!TextUtils.isEmpty(value)) {
                        this.data = value;
                    }
                }

                // Reached only when no step above threw.
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    public int getAction() {
        return action;
    }

    /**
     * Returns null for a missing key, and for every key before any parse has stored values.
     */
    public String getValue(String key) {
        String val = null;
        if (this.values != null && this.values.containsKey(key)) {
            val = (String) this.values.get(key);
        }
        return val;
    }

    public int getChannel() {
        return channel;
    }

    public int getReportRatio() {
        return reportRatio;
    }

    public String getPushId() {
        return pushId;
    }

    public String getRawJson() {
        return rawJson;
    }

    public boolean getDelegateDownload() {
        return this.delegateDownload;
    }
}
