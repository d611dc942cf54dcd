package com.cmcm.cloud.push;

import com.cmcm.cloud.push.http.DownloadListener;

/**
 * Passes the final result of an action report to the owner. It reads owner.actionType and
 * owner.actionParam at completion, not when the report started.
 */
class ActionCallback implements DownloadListener
{
	final PushReporter owner;

	ActionCallback(PushReporter parent)
	{
		super();
		owner = parent;
	}

	@Override
	public void onProgress(int node, int nType, int nFlag, Object obj)
	{
		try
		{
			PushLog.getInstance().log("ntype=" + node + " nParam1=" + nType);

			String errMsg = "";
			// 1000 counts as success; any other code logs obj as error text when it is a String.
			if (nType != 1000)
			{
				if (obj != null && obj instanceof java.lang.String)
					errMsg = (String)obj;

				PushLog.getInstance().log("error msg = " + errMsg + " nType = " + node);
			}
						
			switch (node)
			{
			case 1:
				PushLog.getInstance().log("msg action report begin");
				break;
			case 2:
				break;
			// Node 3 ends the request; only here are the success or failure hooks called.
			case 3:
				if (nType == 1000)
				{
					PushLog.getInstance().log("msg action report succuss");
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
