package com.cmcm.cloud.push;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.push.http.DownloadListener;
import com.cmcm.cloud.user.session.UserSession;

/**
 * 
 * push注册管理
 * 
 */
public abstract class PushReporter
{
	/**
	 * Fields below are read back by RegCallback and ActionCallback when a report ends, so they
	 * must hold the values the report was started with.
	 */
	protected String pushInfo;
	protected String regId;
	protected String actionParam;
	protected int actionType;
	/**
	 * Seconds since the epoch, not milliseconds (see setRegInfo).
	 */
	protected long lastReportTime = 0;
	
	protected Context context = null;

	protected DownloadListener regListener = new RegCallback(this);
	protected DownloadListener actionListener = new ActionCallback(this);

	/**
	 * fromValue(1) gives TYPE_Reg, the type used until setRegInfo is given a non-null type.
	 */
	protected ReportType reportType = ReportType.fromValue(1);

	public Context getContext()
	{
		return this.context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 * A null type keeps the previous reportType, but regId is overwritten even when null. Always
	 * returns true.
	 */
	public boolean setRegInfo(ReportType type,String regId)
	{
		if( type != null )
		{
			this.reportType = type;
		}
		this.regId = regId;
		this.lastReportTime = System.currentTimeMillis() / 1000;
		return true;
	}

	/**
	 * Always returns true. The values are only stored here and are read by ActionCallback when the
	 * report finishes.
	 */
	public boolean setActionInfo(String pushActionParam,int Type )
	{
		this.actionParam = pushActionParam;
		this.actionType = Type;
		return true;
	}

	/**
	 * exec register
	 */
	public abstract void register();

	/**
	 * report reg id failed
	 * 
	 * @param reportType
	 *            : TYPE_Reg or TYPE_UnReg
	 * @param regId
	 *            : regid
	 */
	protected abstract void reportRegFailure(ReportType reportType, String regId);

	/**
	 * report reg id succed
	 * 
	 * @param reportType
	 *            : TYPE_Reg or TYPE_UnReg
	 * @param regId
	 *            : regid
	 */
	protected abstract void reportRegSuccess(ReportType reportType, String regId);
	/**
	 * report action failed
	 * 
	 * @param action action type
	 * @param param action parameter
	 */
	protected abstract void reportActionFailure(int action,String param);

	/**
	 * report action secced
	 * 
	 * @param action action type
	 * @param param action parameter
	 */
	protected abstract void reportActionSuccess(int action,String param);

	/**
	 * whether the device is registered
	 */
	public abstract boolean isRegistered();

	/**
	 * if need report regid to server return true
	 */
	public boolean isNeedReport()
	{
		//some params changed
		if( hasParamsChanged() )
		{
			PushLog.getInstance().log("isNeedReport return true");
			return true;
		}
		
		PushLog.getInstance().log("isNeedReport return false");
		return false;
	}

	/**
	 * get reg id
	 */
	public abstract String getRegId();
	
	/**
	 * Compares each value saved by saveParams with the current one and stops at the first
	 * difference. The order is version, mcc, mnc, manufacturer, locale, account. Missing settings
	 * give false. Stored values default to "", so on first run any non-empty current value counts
	 * as changed. Comparison ignores case, and a null current value counts as unchanged.
	 */
	private boolean hasParamsChanged()
	{
		boolean bRet = false;
		
		do{
			PushSettings setting = PushSettings.getInstance( context );
			if( null == setting )
				break;
			
			int ver = com.cmcm.common.kinfoc.DeviceInfoUtils.getVersionCode(com.cmcm.cloud.common.context.AppContext.getContext());
			
			//apk version
			String strRet  = setting.getString("apk_version_cm_push_topic","");
			String strVer = String.valueOf(ver);
			if( null != strVer && !strRet.equalsIgnoreCase(strVer))
			{
				bRet = true;
				PushLog.getInstance().log("ver params changed");
				break;
			}
			
			//mcc
			strRet = setting.getString("mcc_push_topic","");
			strVer =com.cmcm.cloud.push.util.TelephonyUtils.getSimMcc(context);
			if( null != strVer && !strRet.equalsIgnoreCase(strVer))
			{
				bRet = true;
				PushLog.getInstance().log("mcc params changed");
				break;
			}
			
			//mnc
			strRet = setting.getString("mnc_push_topic","");
			strVer = com.cmcm.cloud.push.util.TelephonyUtils.getSimMnc(context);
			if( null != strVer && !strRet.equalsIgnoreCase(strVer))
			{
				bRet = true;
				PushLog.getInstance().log("mnc params changed");
				break;
			}
            
            // An exception here skips only the manufacturer check; the locale check still runs.
            try{
                //mf
                strRet = setting.getString("manufacture_push_topic","");
                strVer = android.os.Build.MANUFACTURER;
                if( null != strVer && !strRet.equalsIgnoreCase(strVer))
                {
                    bRet = true;
                    PushLog.getInstance().log("mf params changed");
                    break;
                }
            }catch(Exception e){
            }
			
			//lang_country
			strRet = setting.getString("cl_push_topic","");
			String strCountry = java.util.Locale.getDefault().getCountry();
			String strLang = java.util.Locale.getDefault().getLanguage();
			strVer = "";
			// Empty unless both parts exist, e.g. country "US" and language "en" give "US_en",
			// country first.
			if( !TextUtils.isEmpty(strCountry) && !TextUtils.isEmpty(strLang))
			{
				strVer = strCountry+"_" +strLang;
			}
			if( null != strVer && !strRet.equalsIgnoreCase(strVer))
			{
				bRet = true;
				PushLog.getInstance().log("cl params changed");
				break;
			}
			
			// check cmb user id
			strRet = setting.getString( "cmb_account_topic", "" );
			strVer = UserSession.getInstance().getUserName();
			// Unlike the checks above, this fires only when an account was stored. A stored name
			// with no current user counts as changed, because equalsIgnoreCase(null) is false.
			if( !TextUtils.isEmpty( strRet ) && !strRet.equalsIgnoreCase( strVer ) )
			{
				bRet = true;
				PushLog.getInstance().log( "cmb account params changed" );
				break;
			}
			
		}while (false);
		
		return bRet;
	}
	
	/**
	 * Writes the same keys that hasParamsChanged reads; a key renamed in one place must be renamed
	 * in both. A null current value leaves the old stored value in place; a null or empty account clears it.
	 */
	protected void saveParams()
	{
		PushSettings setting = PushSettings.getInstance( context );
		if( null == setting )
			return;
		
		int ver = com.cmcm.common.kinfoc.DeviceInfoUtils.getVersionCode(com.cmcm.cloud.common.context.AppContext.getContext());
		
		//apk version
		String strVer = String.valueOf(ver);
		if( null != strVer )
		{
			setting.putString("apk_version_cm_push_topic",strVer);
		}
		
		//mcc
		strVer =com.cmcm.cloud.push.util.TelephonyUtils.getSimMcc(context);
		if( null != strVer)
		{
			setting.putString("mcc_push_topic",strVer);
		}
		
		//mnc
		strVer = com.cmcm.cloud.push.util.TelephonyUtils.getSimMnc(context);
		if( null != strVer)
		{
			setting.putString("mnc_push_topic",strVer);
		}
		
		//mf
		strVer = android.os.Build.MANUFACTURER;
		if( null != strVer )
		{
			setting.putString("manufacture_push_topic",strVer);
		}
		
		//lang_country
		String strCountry = java.util.Locale.getDefault().getCountry();
		String strLang = java.util.Locale.getDefault().getLanguage();
		strVer = "";
		if( !TextUtils.isEmpty(strCountry) && !TextUtils.isEmpty(strLang))
		{
			strVer = strCountry+"_" +strLang;
		}
		// Always written, as "" when country or language is missing, so this matches the value
		// hasParamsChanged builds.
		if( null != strVer)
		{
			setting.putString("cl_push_topic",strVer);
		}
		
		strVer = UserSession.getInstance().getUserName();
		// An empty user name clears the previously stored account.
		if( TextUtils.isEmpty( strVer ) )
		{
			strVer = "";
		}
		if( null != strVer )
		{			
			setting.putString("cmb_account_topic",strVer);
		}
	}

}
