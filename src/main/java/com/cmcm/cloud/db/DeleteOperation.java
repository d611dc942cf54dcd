/*
 * Builds a provider delete for one entity, matched only by the selection text that the owning
 * dao's getSelection yields for it.
 */
package com.cmcm.cloud.db;

import android.content.ContentProviderOperation;
import android.net.Uri;

class DeleteOperation extends BatchOperation
{
	final BaseDao dao4;
	DeleteOperation(BaseDao dao)
	{
		super(dao);
		this.dao4 = dao;
	}

	@Override
	public ContentProviderOperation buildOperation(Uri uri, Object entity)
	{
		String selection = dao4.helper.getSelection(entity);
		// Selection args are null, so getSelection must return a complete literal WHERE clause.
		return ContentProviderOperation.newDelete(uri)
				.withSelection(selection, null).build();
	}
}
