/*
 * Concrete class with no fields or methods; instances carry no state.
 */
package com.cmcm.cloud.engine.backup;

public class DataPlaceholder {

}
