/*
 * Builds a photo auto-task analytics row from a total, success and failure counts, a code, a
 * category and an operation, plus the send time in seconds. Setters store fields, and buildParams
 * writes them all, with alltime fixed at 0 and version 1.
 */
package com.cmcm.cloud.infoc;

import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;

public class PhotoAutoTaskReport extends BaseReport {

	private final static String tableName = CloudConstants.keyPrefix + "tphoto_autotask";

	private int total;

	private int success;

	private int fail;

	private int code;

	private int category;

	private int operate;

	/**
	 * Never sampled in this class; the values stay -1 and 1 unless setNetType, setNetStatus or
	 * reset (which writes 0) change them.
	 */
	private int netType = -1;

	private int netStatus = 1;

	public PhotoAutoTaskReport() {
		super();
		setTableName(tableName);
	}

	public PhotoAutoTaskReport setTotal(int total) {
		this.total = total;
		return this;
	}

	@Override
	protected void buildParams() {
		long nowMillis = System.currentTimeMillis();
		put("uptime2", (int) (nowMillis / 1000));
		put("total", total);
		put("success", success);
		put("fail", fail);
		put("code", code);
		put("category", category);
		put("operate", operate);
		put("alltime", 0);
		put("net_type", netType);
		put("net_status", netStatus);
		put("bversion", 1);
	}

	public PhotoAutoTaskReport setSuccess(int success) {
		this.success = success;
		return this;
	}

	public PhotoAutoTaskReport setFail(int fail) {
		this.fail = fail;
		return this;
	}

	@Override
	public void reset() {
		this.total = 0;
		this.success = 0;
		this.fail = 0;
		this.code = 0;
		this.category = 0;
		this.operate = 0;
		this.netType = 0;
		this.netStatus = 0;
	}

	public PhotoAutoTaskReport setCode(int code) {
		this.code = code;
		return this;
	}

	public PhotoAutoTaskReport setCategory(int category) {
		this.category = category;
		return this;
	}

	public PhotoAutoTaskReport setOperate(int operate) {
		this.operate = operate;
		return this;
	}

	/**
	 * These two setters return void, so unlike the others they cannot be chained.
	 */
	public void setNetType(int netType) {
		this.netType = netType;
	}

	public void setNetStatus(int netStatus) {
		this.netStatus = netStatus;
	}

}
