/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalmebex.cmbackup.ui.widget;

class EmptyPlaceholder {
}
