/*
 * Declares a package-private class with no fields or methods.
 */
package com.cmcm.common.kinfoc;

class EmptyHolder {


}
