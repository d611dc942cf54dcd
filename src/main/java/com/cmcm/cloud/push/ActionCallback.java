/*
 * Passes download-progress callbacks for an action report back to the PushReporter that owns it.
 * On stage 3, a state of 1000 calls reportActionSuccess and any other state calls
 * reportActionFailure, both with the owner's stored action type and parameter.
 */
package com.cmcm.cloud.push;

import com.cmcm.cloud.push.http.DownloadListener;

class ActionCallback implements DownloadListener
{
	final PushReporter owner;

	ActionCallback(PushReporter parent)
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
						
			// Stage 1 only logs and stage 2 does nothing. Any other stage is ignored, so only
			// stage 3 reaches the owner.
			switch (stage)
			{
			case 1:
				PushLog.getInstance().log("msg action report begin");
				break;
			case 2:
				break;
			case 3:
				if (state == 1000)
				{
					PushLog.getInstance().log("msg action report succuss");
					// The type and parameter are the ones stored by the owner's most recent
					// setActionInfo call.
					owner.reportActionSuccess(owner.actionType, owner.actionParam);
				}
				else
				{
					PushLog.getInstance().log("msg action report failure");
					owner.reportActionFailure(owner.actionType, owner.actionParam);
				}
				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
