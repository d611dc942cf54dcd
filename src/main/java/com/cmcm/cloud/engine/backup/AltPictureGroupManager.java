/*
 * Keeps a second lazily created manager singleton, set up with AllSelectedPolicy. Creating it
 * writes the static policyType inherited from PictureGroupManager, which every manager instance
 * reads, so it also changes the mode the other singleton works in.
 */
package com.cmcm.cloud.engine.backup;

public class AltPictureGroupManager extends PictureGroupManager {

    private static volatile AltPictureGroupManager instance = null;



    public AltPictureGroupManager() {

    }

    /**
     * 获取单例 AltPictureGroupManager
     * @return AltPictureGroupManager
     */
    public final static AltPictureGroupManager getInstance() {
        // Double-checked locking on the volatile field; the policy is set on the new manager
        // before the field publishes it.
        if (instance == null) {
            synchronized (AltPictureGroupManager.class) {
                if (instance == null) {
                    AltPictureGroupManager manager = new AltPictureGroupManager();
                    manager.setCheckPolicy(new AllSelectedPolicy());
                    policyType = 1;
                    instance = manager;
                }
            }
        }
        return instance;
    }


}
