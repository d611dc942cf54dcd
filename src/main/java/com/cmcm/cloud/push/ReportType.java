/*
 * Registration report kinds with codes 1 and 2; fromValue returns null for any other code.
 */
package com.cmcm.cloud.push;

public enum ReportType {
	TYPE_Reg(1),
	TYPE_UnReg(2);
	
	private int code = 0;
	
	private ReportType(int code)
	{
		this.code = code;
	}
	
	public static ReportType fromValue(int code)
	{
		switch( code )
		{
		case 1:
			return ReportType.TYPE_Reg;
		case 2:
			return ReportType.TYPE_UnReg;
		}
		
		return null;
	}
}
