/*
 * Base Handler type with no behaviour of its own, extended by WindowHeightHandler.
 */
package com.jalmebex.ui.backup.widget;

import android.os.Handler;

class AlertHandler extends Handler {}
