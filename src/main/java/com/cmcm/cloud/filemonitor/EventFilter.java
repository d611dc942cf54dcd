/*
 * Callback that receives integer event codes; ObserverManager implements it and also wraps another
 * one.
 */
package com.cmcm.cloud.filemonitor;

public interface EventFilter {

    /**
     * 返回true，表示不需要ObserverManager再对此事件进行特殊处理
     */
    public boolean filterEvent(int event);
}
