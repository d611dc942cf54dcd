/*
 * Receives a send's outcome: the server time and record on success, otherwise the record alone.
 */
package com.cmcm.common.kinfoc;

public interface SendCallback {

    public void onSuccess(long time, InfocRecord infocRecord);

    public void onFailure(InfocRecord infocRecord);

}
