/*
 * Passes download-progress callbacks for a registration-id report back to the owning PushReporter.
 * On stage 3, a state of 1000 calls reportRegSuccess and any other state calls reportRegFailure,
 * both with the owner's stored report type and reg id.
 */
package com.cmcm.cloud.push;

import com.cmcm.cloud.push.http.DownloadListener;

class RegCallback implements DownloadListener
{
	final PushReporter owner;

	RegCallback(PushReporter parent)
	{
		super();
		owner = parent;
	}

	@Override
	public void onProgress(int stage, int state, int param, Object ext)
	{
		try
		{
			PushLog.getInstance().log("ntype=" + stage + " nParam1=" + state);

			String errMsg = "";
			// 1000 counts as success; any other code logs ext as error text when it is a String.
			if (state != 1000)
			{
				if (ext != null && ext instanceof java.lang.String)
					errMsg = (String)ext;

				PushLog.getInstance().log("error msg = " + errMsg + " nType = " + stage);
			}
						
			switch (stage)
			{
			case 1:
				PushLog.getInstance().log("reg id report begin");
				break;
			case 2:
				break;
			case 3:
				if (state == 1000)
				{
					PushLog.getInstance().log("reg id report succuss");
					// The type and id are the ones stored by the owner's latest setRegInfo call,
					// which happens during reportRegistration.
					owner.reportRegSuccess(owner.reportType, owner.regId);
				}
				else
				{
					PushLog.getInstance().log("reg id report failure");
					owner.reportRegFailure(owner.reportType, owner.regId);
				}
				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
