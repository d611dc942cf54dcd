/*
 * Base for the insert, update and delete builders: it holds the owning BaseDao and targets the URI
 * that dao's dbAccess builds for its table name.
 */
package com.cmcm.cloud.db;

import android.net.Uri;

import com.cmcm.cloud.sync.config.OperationBuilder;

public abstract class BatchOperation implements OperationBuilder
{
	final BaseDao dao;
	protected BatchOperation(BaseDao dao)
	{
		this.dao = dao;
	}
	
	@Override
	public Uri getUri()
	{
		return dao.dbAccess.buildUri(dao.getTableName());
	}
}
