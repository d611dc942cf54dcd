/*
 * Abstract class with no fields or methods, so it carries no state or behavior.
 */
package com.cmcm.cloud.engine.backup;

public abstract class AbstractPlaceholder {

}
