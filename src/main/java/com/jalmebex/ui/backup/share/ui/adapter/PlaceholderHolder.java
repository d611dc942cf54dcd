/*
 * Declares no fields, constructors or methods of its own.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

class PlaceholderHolder {
}
