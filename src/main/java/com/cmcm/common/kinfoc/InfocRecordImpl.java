/*
 * Mutable InfocRecord filled through setters; until they are set, bytes and key are null, the
 * flags false and time 0. It also holds a list and a flag outside the interface.
 */
package com.cmcm.common.kinfoc;

import java.util.List;

class InfocRecordImpl implements InfocRecord {

    private byte[] data = null;
    private long time;
    private String key = null;
    private List list;
    private boolean compressed = false;
    private boolean flag = false;

    public void setTime(long time) {
        this.time = time;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @Override
    public byte[] getBytes() {
        // Returns the stored array itself, so callers share it with this record.
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean isCompressed() {
        return compressed;
    }

    @Override
    public long getTime() {
        return time;
    }

    public boolean isFlag() {
        return flag;
    }

    public List getList() {
        return list;
    }

}
