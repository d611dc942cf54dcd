/*
 * Read-only view of a report record: payload bytes, key, compression flag and time.
 */
package com.cmcm.common.kinfoc;

interface InfocRecord {

    public byte[] getBytes();

    public String getKey();

    public boolean isCompressed();

    public long getTime();

}
