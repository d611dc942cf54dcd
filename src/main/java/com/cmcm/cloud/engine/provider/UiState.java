/*
 * Contract for toggling visibility and a busy flag, and for reading the busy flag back.
 */
package com.cmcm.cloud.engine.provider;

public interface UiState
{
    public void setVisible(boolean visible);

    public void setBusy(boolean busy);

    public boolean isBusy();
}
