/*
 * Null-object filter that adds nothing: null label, clause and ordering, and empty table and
 * argument arrays. It is exposed as QueryFilter.EMPTY.
 */
package com.cmcm.cloud.core.datastore;

final class EmptyFilter
  implements QueryFilter
{

  @Override
  public String getLabel() {
    return null;
  }

  public String[] getTables()
  {
    return new String[0];
  }

  public String getWhereClause()
  {
    return null;
  }

  public String[] getArgs()
  {
    return new String[0];
  }

  public String getOrderBy()
  {
    return null;
  }

}
