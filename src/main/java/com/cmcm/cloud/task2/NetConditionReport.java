/*
 * A network-error report that adds the current network type and availability (1 or 0) to the base
 * parameters. reportNetCondition fills one report, resolves the URL's IP and sends it.
 */
package com.cmcm.cloud.task2;

import com.cmcm.cloud.common.context.AppContext;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.NetUtil;
import com.cmcm.cloud.infoc.CloudNetErrorInfoReport;

public class NetConditionReport extends CloudNetErrorInfoReport{

	@Override
	protected void buildParams() {
		super.buildParams();
		int type = NetworkUtil.getNetworkType(AppContext.getContext());
		int available = NetUtil.isNetworkAvailable() ? 1 : 0;
		put("net_type", type);
		put("net_status", available);
	}
	
	public static void reportNetCondition(int retry, String funName, int retCode, String retInfo, String url){
		NetConditionReport report = new NetConditionReport();
		report.setRetryCount(retry);
		report.setFunName(funName);
		// The code is sent as its absolute value, so -200108 is reported as 200108.
		report.setRetCode(Math.abs(retCode));
		report.setRetInfo(retInfo);
		report.setUrl(url);
		report.setIp(NetUtil.resolveIp(url));
		report.report();
	}

}
