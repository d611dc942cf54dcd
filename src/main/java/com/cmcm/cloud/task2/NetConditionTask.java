/*
 * Roughly once an hour, probes the backup host with a GET and reports either the HTTP status or a
 * negative error code through NetConditionReport. shouldReport gates on the time elapsed since the
 * stored report time, an app context and an available network. It saves the new time before the
 * probe, so a failed probe still waits a full hour. Exceptions from gating and reporting are
 * swallowed.
 */
package com.cmcm.cloud.task2;

import android.content.Context;
import android.os.Build;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.http.HttpMethod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import com.cmcm.cloud.cache.ServerChoice;

public class NetConditionTask implements Runnable{

	@Override
	public void run() {
		if(shouldReport()){
			LogUtils.logInfo(LogModule.alone, "ReportNetConditionTask run() start");
			int retCode = probeBackupHost();
            LogUtils.logInfo(LogModule.alone, "ReportNetConditionTask : retCode : " + retCode);
		}
		
	}
	
	private HttpURLConnection openGetConnection(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		// 60 s read and 15 s connect timeouts. The "Connection: close" header is set only when
		// SDK_INT is above 13.
		connection.setReadTimeout(60 * 1000);
		connection.setConnectTimeout(15 * 1000);
		connection.setRequestMethod(HttpMethod.GET.name());

		if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
			connection.setRequestProperty("Connection", "close");
		}

		return connection;
	}
	
	private int probeBackupHost(){
		int retCode = -1;
		final String backupUrl = ServerChoice.apply("http://sync.example/");
		HttpURLConnection request = null;
        try {
            request = openGetConnection(backupUrl);
            request.connect();
            // Any HTTP status counts as a result here, for example 404. getResponseCode can itself
            // throw IOException.
            retCode = request.getResponseCode();
            
        } catch(IOException e){
        	if(null != e){
        		// I/O failures are mapped by BackupEndpoints.toErrorCode. Appending "" turns a
        		// null message into the text "null".
        		retCode = BackupEndpoints.toErrorCode(new RuntimeException(e.getMessage()+"", e));
        	}else{
        		retCode = -200112;
        	}
        	
        }catch (Exception e) {
            // Other exceptions give -200108 and Errors give -200109.
            retCode = -200108;
        } catch (Error error) {
            retCode = -200109;
        } finally {
        	try{
        		// Disconnect failures are ignored so they cannot replace the code already
        		// obtained.
        		if (request != null)
        			request.disconnect();
        	}catch(Exception e){
        		
        	}
        }
        reportResult(backupUrl, retCode);
        return retCode;
	}
	
    private void reportResult(String url, int retCode){
    	try{
    		NetConditionReport.reportNetCondition(1, "ReportNetConditionTask", retCode, "HttpURLConnection", url);
    		
    	}catch (Exception e) {
		} catch (Error error) {
		}
    }
	
	private boolean shouldReport(){
		boolean result = false;
		
		try{
			long lastTime = CloudSettings.getInstance().getLastReportNetContionTime();
			long nowTime = System.currentTimeMillis();
			// abs makes a stored time in the future count too. For example, a stored time two
			// hours ahead gives 2 h, which is at least 1 h, so the probe runs.
			long time = Math.abs(nowTime - lastTime);
			
			//one hour
			if(time >= 60*60*1000){
				Context context = QuickApp.getContext();
				if(null == context){
					LogUtils.logInfo(LogModule.alone, "ReportNetConditionTask run() no appContext");
				}else{
					if(!NetworkUtil.isNetworkAvailable(context)){
						LogUtils.logInfo(LogModule.alone, "ReportNetConditionTask run() no network");
					}else{
						result = true;
						// Saved before the probe runs, so the next attempt waits an hour whatever
						// the probe returns.
						CloudSettings.getInstance().setLastReportNetContionTime(System.currentTimeMillis());
					}
				}
			}
		}catch(Exception e){
			
		}
		
		return result;
	}

}
