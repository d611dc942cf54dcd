package com.cmcm.common.download;

/**
 * enum for priority
 *
 */
public enum Priority
{
    /**
     * Declaration order sets priority through ordinal(): later constants sort first, so reordering
     * changes scheduling.
     */
    LOW , NORMAL , HIGH , IMMEDIATE
}
