/*
 * Supplies the public data string that KInfocClient passes to the native data calls.
 */
package com.cmcm.common.kinfoc;

public interface PublicDataProvider {

    public String getPublicData();

}
