/*
 * Declares three operations, each driven by a QueryFilter: a list query, a long total and an int
 * count.
 */
package com.cmcm.cloud.core.datastore;

import java.util.List;

public abstract interface QueryExecutor
{
  public abstract List query(QueryFilter filter);

  public abstract long queryTotal( QueryFilter filter);

  public abstract int count(QueryFilter filter);
}
