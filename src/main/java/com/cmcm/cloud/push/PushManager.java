/*
 * Process-wide singleton that sends registration-id and action reports through a GcmPushReporter.
 * getInstance builds the instance lazily, and init gives it the context and the credentials config
 * that PushState needs before anything reports. Every reporting path first checks
 * PushState.isReady. checkAndReport either starts device registration or, when the reporter says a
 * report is needed, hands reportRegistration to a background ReportRegIdTask. The report methods
 * are synchronized on the instance, so reports never overlap.
 */
package com.cmcm.cloud.push;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.push.gcm.GcmPushReporter;
import com.cmcm.cloud.push.message.PushCredentials;
import com.cmcm.cloud.push.message.PushDelegate;
import com.cmcm.cloud.push.message.PushDelegateImpl;
import com.cmcm.cloud.user.session.UserSession;

/**
 * PushManager
 */
public class PushManager
{
	private static PushManager instance = null;
	private Boolean enabled = false;
	private static PushDelegate logger = null;

	PushReporter reporter = null;
	private Context context = null;

	public static synchronized PushDelegate getLogger()
	{
		if (logger == null)
			logger = new PushDelegateImpl();
		return logger;
	}

	public static synchronized PushManager getInstance()
	{
		if (instance == null)
		{
			instance = new PushManager();
			
			try
			{
				// If the reporter cannot be built, the instance is discarded. This call then
				// returns null, and the next call tries again.
				instance.reporter = new GcmPushReporter();
			} catch (Exception e)
			{
				instance = null;
			}
		}

		return instance;
	}

	public void init(Context context, PushCredentials config)
	{
		this.context = context;
		PushState.getInstance().setConfig(config);
		// Works through the static instance, so a reporter created before init still receives the
		// context.
		if (instance != null && instance.reporter != null)
			instance.reporter.setContext(context);
	}

	public synchronized boolean reportRegistration(final Context context, ReportType type,
			final String regId)
	{
		// Missing input or an unready PushState returns true, the same as a sent report. A false
		// result always means every attempt was made and none succeeded.
		if (context == null || type == null)
			return true;

		if (TextUtils.isEmpty(regId))
			return true;

		PushState state = PushState.getInstance();
		if (null == state || false == state.isReady())
		{
			return true;
		}

		PushLog.getInstance().log("registering device (regId = " + regId + ")");
		// Two attempts. A false result or an exception from setRegInfo moves on to the next
		// attempt, so false comes back only after both fail.
		int retryTimes = 2;
		for (int i = 1; i <= retryTimes; i++)
		{
			PushLog.getInstance().log("Attempt #" + i + " to report");
			try
			{
				// The reporter may predate init and have no context, so the caller's context fills
				// the gap.
				if (reporter.getContext() == null)
				{
					reporter.setContext(context);
				}
				boolean bResult = reporter.setRegInfo(type, regId);
				PushLog.getInstance().log("report2ServerIds ret = " + bResult);
				if (bResult)
					return true;
			} catch (Exception e)
			{
				// Ignore
			}
		}

		return false;
	}

	public synchronized boolean reportAction(final Context context, final String action,
			final int act_type)
	{

		if (TextUtils.isEmpty(action))
			return true;

		if (context == null)
			return true;

		PushState state = PushState.getInstance();
		if (null == state || false == state.isReady())
		{
			return true;
		}

		PushLog.getInstance().log("report action");
		// Actions get a single attempt, unlike registrations.
		int retryTimes = 1;
		for (int i = 1; i <= retryTimes; i++)
		{
			PushLog.getInstance().log("Attempt #" + i + " to report");
			try
			{
				if (reporter.getContext() == null)
				{
					reporter.setContext(context);
				}

				boolean bResult = reporter.setActionInfo(action, act_type);
				PushLog.getInstance().log("report2ServerAction ret = " + bResult);
				if (bResult)
					return true;
			} catch (Exception e)
			{
				// Ignore
			}
		}
		return false;
	}

	public synchronized boolean reportRegIdToServer(boolean reg)
	{
		PushLog.getInstance().log( "reportRegId , login " + reg );
		
		// Registering requires the user session to hold credentials; unregistering does not.
		if( reg && !UserSession.getInstance().hasCredentials() )
		{
			PushLog.getInstance().log( "reportRegId failed, not login");
			return false;
		}
		
		// send reg id to server
		if (reporter.isRegistered() && !TextUtils.isEmpty(reporter.getRegId()))
		{
			ReportType type = ReportType.TYPE_Reg;
			if (reg)
				type = ReportType.TYPE_Reg;
			else
				type = ReportType.TYPE_UnReg;
			// Calls another synchronized method on this object. Java monitors are reentrant, so
			// the second lock on the same thread does not block.
			return reportRegistration(getContext(), type, reporter.getRegId());
		}

		return false;
	}

	public Context getContext()
	{
		return this.context;
	}

	public void checkAndReport()
	{
		PushState state = PushState.getInstance();
		if (null == state || false == state.isReady())
		{
			return;
		}

		// An unregistered device only starts registration here. Reporting waits for a later call,
		// once isRegistered is true.
		if (!reporter.isRegistered())
		{
			reporter.register();
			return;
		}

		if (reporter.isNeedReport())
		{
			// The report runs on an AsyncTask worker thread. ReportRegIdTask ignores the three
			// null arguments.
			PushLog.getInstance().log("need report registed id to server.");
			// send reg id to server
			new ReportRegIdTask(this).execute(new Void[]{null, null, null});
		}
	}

}
