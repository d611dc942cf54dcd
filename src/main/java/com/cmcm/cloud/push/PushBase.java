/*
 * Declares an empty abstract base type with no members.
 */
package com.cmcm.cloud.push;

public abstract class PushBase {
}
