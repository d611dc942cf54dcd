/*
 * Lets an object hand out its Item through a single getter.
 */
package com.cmcm.cloud.core.model;

import com.cmcm.cloud.engine.model.Item;

public interface ItemHolder {
    Item getItem();
}
