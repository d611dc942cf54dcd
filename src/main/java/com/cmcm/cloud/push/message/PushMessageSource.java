/*
 * A message that receives its parsed PushConfig and exposes its payload text.
 */
package com.cmcm.cloud.push.message;

public interface PushMessageSource {
    public void setConfig(PushConfig config);
    String getPayload();
}
