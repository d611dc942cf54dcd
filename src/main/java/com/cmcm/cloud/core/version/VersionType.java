/*
 * Selects which preference keys VersionPrefs uses, with a single picture type.
 */
package com.cmcm.cloud.core.version;

public enum VersionType {
    TYPE_PICTURE;
}
