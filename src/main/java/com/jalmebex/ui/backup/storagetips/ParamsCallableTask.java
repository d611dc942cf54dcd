/*
 * Callable base type that keeps an untyped params array for its subclasses.
 */
package com.jalmebex.ui.backup.storagetips;

import java.util.concurrent.Callable;

abstract class ParamsCallableTask implements Callable {
    Object[] params;
}
