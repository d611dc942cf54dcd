/*
 * Holds no state; only an empty package-private constructor is declared.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

class ReservedHolder {
    ReservedHolder() {
    }
}
