package com.cmcm.cloud.push;

import com.cmcm.cloud.push.http.DownloadListener;

/**
 * Passes the final result of a registration report to the owner. It reads owner.reportType and
 * owner.regId at completion, so a setRegInfo call made before then changes what is reported.
 */
class RegCallback implements DownloadListener
{
	final PushReporter owner;

	RegCallback(PushReporter parent)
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
				PushLog.getInstance().log("reg id report begin");
				break;
			case 2:
				break;
			// Node 3 ends the request; only here are the success or failure hooks called.
			case 3:
				if (nType == 1000)
				{
					PushLog.getInstance().log("reg id report succuss");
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
