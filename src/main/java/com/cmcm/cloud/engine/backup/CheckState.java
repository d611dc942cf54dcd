/*
 * Check state of a picture group: fully, partly or not checked.
 */
package com.cmcm.cloud.engine.backup;

public enum CheckState {
    ALL_CHECK, NOT_ALL_CHECK, NOT_CHECK,
}
