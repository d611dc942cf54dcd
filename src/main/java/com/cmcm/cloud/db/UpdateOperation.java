/*
 * Builds one provider update per entity: getSelection picks the row and toContentValues supplies
 * the new values, both forwarded from helper to the owning dao.
 */
package com.cmcm.cloud.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

class UpdateOperation extends BatchOperation
{
	final BaseDao dao3;
	UpdateOperation(BaseDao dao)
	{
		super(dao);
		this.dao3 = dao;
	}

	@Override
	public ContentProviderOperation buildOperation(Uri uri, Object entity)
	{
		String selection = dao3.helper.getSelection(entity);
		ContentValues values = dao3.helper.toContentValues(entity);
		// With null selection args the selection text must stand alone; an entity whose selection
		// matches several rows updates all of them.
		return ContentProviderOperation.newUpdate(uri)
				.withSelection(selection, null).withValues(values).build();
	}
}
