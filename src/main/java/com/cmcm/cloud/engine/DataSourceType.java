/*
 * Kinds of item set that CloudEngineImpl turns into store query filters.
 */
package com.cmcm.cloud.engine;

public enum DataSourceType {
  AutoBackupable,
  Restorable,
  CloudDeletable,
  Cloud,
  Local,
}
