/*
 * Empty package-private class declaring no members.
 */
package com.cmcm.cloud.engine.binding;

class Placeholder {
}
