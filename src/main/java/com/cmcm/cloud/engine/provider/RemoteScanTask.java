/*
 * Implements ScanController on top of an IScanManager binder, but only two methods call it.
 * addListener wraps the listener in a ScanListenerAdapter and registers it remotely, and
 * getScanStatus fetches the status. The count, scan-control and display-name methods return fixed
 * values (0, null or nothing) without using remoteTask.
 */
package com.cmcm.cloud.engine.provider;

import android.os.RemoteException;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ScanController;
import com.cmcm.cloud.engine.ScanControllerListener;
import com.cmcm.cloud.engine.ipc.IScanManager;
import com.cmcm.cloud.engine.model.ScanStatus;

/**
 * this class forwards scan calls to a remote scan manager.
 *
 */
public class RemoteScanTask implements ScanController
{
	/**
	 * May be null. In that case addListener registers nothing and getScanStatus returns null.
	 */
	IScanManager remoteTask;

	/**
	 * construct forwarder with remote instance of scan manager
	 * 
	 * @param remoteTask
	 *            remote instance
	 */
	public RemoteScanTask(IScanManager remoteTask)
	{
		this.remoteTask = remoteTask;
	}

	@Override
	public int getCount(int category, int flag)
	{
		return 0;
	}

	@Override
	public int getCountFiltered(int scaned, int category, boolean filter)
	{
		return 0;
	}

	@Override
	public int startScan(int categories, boolean resume)
	{
		return 0;
	}

	@Override
	public String getDisplayName(String option)
	{
		return null;
	}

	@Override
	public void cancelScan()
	{

	}

	@Override
	public void addListener(ScanControllerListener listener)
	{
		LogUtils.logDebug(LogModule.task, "set listener "+listener);
		// A null listener or a missing remote skips registration. Each call registers a new
		// adapter object, even when the same listener is passed again.
		if(listener!=null){
			if (this.remoteTask != null)
			{
				try
				{
					this.remoteTask.registerListener(new ScanListenerAdapter(
							listener));
				}
				catch (RemoteException e)
				{
					
				}
			}
		}
	}

	@Override
	public void setPaused(boolean paused)
	{
		
	}

	@Override
	public void resetScan()
	{


	}

	@Override
	public ScanStatus getScanStatus()
	{
		ScanStatus task = null;
		if(remoteTask!=null){
			try
			{
				// Any exception, not only RemoteException, is logged and leaves the result null.
				task = remoteTask.getScanStatus();
			}
			catch (Exception e)
			{
				LogUtils.logWarn(LogModule.network,
                        String.format("getScanStatus %s",
                        LogUtils.formatException(e)));
			}
			LogUtils.logDebug(LogModule.task, "task isScanning "+task);
		}
		return task;
	}

}
