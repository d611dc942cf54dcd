/*
 * Hands out the single PictureGroupManager from getLastSection, switching its check policy to the
 * one each getter names only when the current policy has another type, so repeated calls skip the
 * recalculation in setCheckPolicy. Every getter returns the same shared instance, so a policy
 * switch affects all earlier callers.
 */
package com.cmcm.cloud.engine.backup;

/**
 * 图片管理器的工厂类，按勾选策略获取管理器
 *
 */
public class PictureManagerFactory {

    /**
     * 获取可选策略的通用manager
     *
     * @return PictureManager
     */
    public static PictureDataSource getCheckedManager() {
        PictureDataSource picMgr = PictureGroupManager.getLastSection();
        if (!(picMgr.getCheckPolicy() instanceof SelectablePolicy)) {
            picMgr.setCheckPolicy(new SelectablePolicy());
        }
        return picMgr;
    }

    /**
     * 按模式获取manager
     * @param model 策略模式
     * @return
     */
    public static PictureDataSource getManager(int model) {

        // Mode 4 gives NormalCheckPolicy, 2 SelectablePolicy and 5 AllSelectedPolicy; any other
        // value returns null.
        if (model == 4) {
            return getUncheckedManager();
        } else if (model == 2) {
            return getCheckedManager();
        } else if (model == 5) {
            return getAllSelectedManager();
        }

        return null;
    }

    /**
     * 获取普通策略的通用manager
     *
     * @return picluemgr
     */
    public static PictureDataSource getUncheckedManager() {
        PictureDataSource picMgr = PictureGroupManager.getLastSection();
        if (!(picMgr.getCheckPolicy() instanceof NormalCheckPolicy)) {
            picMgr.setCheckPolicy(new NormalCheckPolicy());
        }
        return picMgr;
    }

    /**
     * 获取默认模式
     *
     * @return PictureManager
     */
    private static PictureDataSource getAllSelectedManager() {
        PictureDataSource picMgr = PictureGroupManager.getLastSection();
        if (!(picMgr.getCheckPolicy() instanceof AllSelectedPolicy)) {
            picMgr.setCheckPolicy(new AllSelectedPolicy());
        }
        return picMgr;
    }
}
