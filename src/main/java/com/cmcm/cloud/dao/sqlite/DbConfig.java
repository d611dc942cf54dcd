/*
 * Describes a database: its file name, schema version, former file name and table classes.
 */
package com.cmcm.cloud.dao.sqlite;

import java.util.List;

public interface DbConfig {
	String getDbName();

	int getVersion();

	String getOldDbName();

	List getDaoClasses();
}
