/*
 * Builds one SparseArray from SyncCoreFactory and passes it to both a CloudEngineImpl and a
 * PictureSourceImpl, which are exposed as the task engine and the scan engine. start and stop are
 * guarded by the initialized flag. Repeated calls therefore run initialize or release only once
 * per transition.
 */
package com.cmcm.cloud.engine.binding;

import android.util.SparseArray;

import com.cmcm.cloud.CloudBootstrap;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.engine.CategoryDataEngine;
import com.cmcm.cloud.engine.CloudEngineImpl;
import com.cmcm.cloud.engine.PictureSource;
import com.cmcm.cloud.engine.PictureSourceImpl;

class EngineUiFacade
{
    /**
     * Shared by both engines and created once in the constructor.
     */
    private SparseArray sparseArray;

    private CategoryDataEngine taskEngine;
    private PictureSourceImpl scanEngine;

    private boolean initialized = false;
    
    public EngineUiFacade()
    {
        sparseArray = SyncCoreFactory.createAll(AppContext.getContext());
        taskEngine = new CloudEngineImpl(sparseArray);
        scanEngine = new PictureSourceImpl(sparseArray);
    }
    
    private void initialize()
    {
        LogUtils.logInfo(LogModule.alone, "KEngineForUI initilize");
        CloudBootstrap.initUser(AppContext.getContext());
    }

    private void release()
    {
        LogUtils.logInfo(LogModule.alone, "KEngineForUI release");
    }

    /**
     * The flag is set before initialize runs, so a throw from CloudBootstrap.initUser still leaves
     * the facade marked as initialized.
     */
    public void start()
    {
        if (!initialized)
        {
            initialized = true;
            initialize();
        }
    }

    public void stop()
    {
        if (initialized)
        {
            initialized = false;
            release();
        }
    }

    public CategoryDataEngine getTaskEngine()
    {
        return taskEngine;
    }

    public PictureSource getScanEngine()
    {
        return scanEngine;
    }
}
