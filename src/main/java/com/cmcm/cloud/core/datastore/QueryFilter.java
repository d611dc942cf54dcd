/*
 * Defines the pieces a SQL query is built from: a label, table names, where text, bound arguments
 * and ordering. EMPTY supplies a filter that adds none of them.
 */
package com.cmcm.cloud.core.datastore;

public interface QueryFilter
{
  public static final QueryFilter EMPTY = new EmptyFilter();

  public abstract String getLabel();

  public String[] getTables();

  public String getWhereClause();

  public String[] getArgs();

  public String getOrderBy();

}
