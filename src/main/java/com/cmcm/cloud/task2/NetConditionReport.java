package com.cmcm.cloud.task2;

import com.cmcm.cloud.base.app.AppContext;
import com.cmcm.cloud.base.util.ConnectivityUtil;
import com.cmcm.cloud.base.util.NetUtil;
import com.cmcm.cloud.infoc.CloudNetErrorInfoReport;

public class NetConditionReport extends CloudNetErrorInfoReport{

	@Override
	protected void fillParams() {
		super.fillParams();
		int type = ConnectivityUtil.getNetworkType(AppContext.getContext());
		int available = NetUtil.isNetworkAvailable() ? 1 : 0;
		put("net_type", type);
		put("net_status", available);
	}
	
	public static void reportNetCondition(int retry, String funName, int retCode, String retInfo, String url){
		NetConditionReport report = new NetConditionReport();
		report.setRetryCount(retry);
		report.setFunName(funName);
		report.setRetCode(Math.abs(retCode));
		report.setRetInfo(retInfo);
		report.setUrl(url);
		report.setIp(NetUtil.resolveIp(url));
		report.report();
	}

}
