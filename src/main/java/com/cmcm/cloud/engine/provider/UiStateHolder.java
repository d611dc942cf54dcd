/*
 * Static holder for one UiState that returns null until it is set; both accessors synchronize on
 * the class object.
 */
package com.cmcm.cloud.engine.provider;

/**
 * holds the registered {@link UiState}.
 * @see UiState
 *
 */
public class UiStateHolder
{
    private static UiState uiState = null;

    public synchronized static UiState getUiState()
    {
        return uiState;
    }

    public synchronized static void setUiState(UiState uiState)
    {
        UiStateHolder.uiState = uiState;
    }
}
