/*
 * AsyncTask that reports the reporter's current registration id as TYPE_Reg via
 * PushManager.reportRegistration, off the calling thread; its arguments and result carry nothing.
 */
package com.cmcm.cloud.push;

import android.os.AsyncTask;

class ReportRegIdTask extends AsyncTask
{
	final PushManager outer;

	ReportRegIdTask(PushManager parent)
	{
		super();
		outer = parent;
	}

	protected Void reportRegId(Void... params)
	{
		outer.reportRegistration(outer.getContext(), ReportType.TYPE_Reg,
				outer.reporter.getRegId());
		return null;
	}

	protected void onPostReport(Void result)
	{
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return reportRegId((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onPostReport((Void)result);
	}
}
