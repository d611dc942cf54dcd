/*
 * Empty package-private class with no fields or methods.
 */
package com.jalmebex.ui.backup.cloud.card;

class CardPlaceholder {
}
