/*
 * Empty package-private class with no members and no behavior.
 */
package com.cmcm.cloud.backup;

class Placeholder {
}
