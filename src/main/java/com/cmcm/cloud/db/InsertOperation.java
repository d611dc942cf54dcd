/*
 * Builds one provider insert per entity, with values from the owning dao's toContentValues reached
 * through helper, which DaoHelper forwards back to that dao.
 */
package com.cmcm.cloud.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

class InsertOperation extends BatchOperation
{
	final BaseDao dao2;
	InsertOperation(BaseDao dao)
	{
		super(dao);
		this.dao2 = dao;
	}

	@Override
	public ContentProviderOperation buildOperation(Uri uri, Object entity)
	{
		ContentValues values = dao2.helper.toContentValues(entity);
		return ContentProviderOperation.newInsert(uri).withValues(values)
				.build();
	}
}
