/*
 * Adds nothing to ContentOperations; subclasses still supply the authority and base URI.
 */
package com.cmcm.cloud.sync.config;

public abstract class ContentHelper extends ContentOperations {
}
