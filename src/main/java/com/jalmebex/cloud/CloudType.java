package com.jalmebex.cloud;

/**
 * The cloud drives a root can belong to. The ordinal is sent in reports and messages, so the order
 * must stay as it is.
 */
public enum CloudType {
	PICASA,
	BAIDU,
	GDRIVE,
	DROPBOX,
	KINGSOFT,
	YANDEX,
	YUN360,
	BOX,
	ONEDRIVE,
	FLICKR,
	AMAZON
}
