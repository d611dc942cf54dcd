/*
 * Lists three thumbnail sizes, each with a numeric code, a maximum dimension in the same unit as
 * 320 and 1024, and a keep-original flag; original pairs dimension 0 with keepOriginal true.
 */
package com.cmcm.cloud.core.picture.storage;

/**
 * Enums of thumbnail sizes.
 */
public enum ThumbnailSize {
    original(0, 0, true),
    small(1, 320, false),
    middle(2, 1024, false);

    private final boolean keepOriginal;
    private final int maxDimension;
    private final int code;

    ThumbnailSize(final int code, final int maxDimension, final boolean keepOriginal){
        this.code = code;
        this.maxDimension = maxDimension;
        this.keepOriginal = keepOriginal;
    }
}
