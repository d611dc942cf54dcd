package com.jalmebex.ui.backup.widget;

/**
 * Simple enum that defines the possible swipe directions
 * 
 */
enum SwipeDirection {
    /**
     * Ordinals follow declaration order, with IDLE first.
     */
    IDLE, GOING_LEFT, GOING_RIGHT
}
