/*
 * Singleton that asks the backup service for category 12 task counts: a raw count of operate 2
 * entries for given keys, and a check that the operate 6 history count matches the number of given
 * keys; forceRefresh starts an automatic backup.
 */
package com.cmcm.cloud.engine.backup;

import android.content.Context;

import com.cmcm.cloud.core.datastore.TaskFilter;
import com.cmcm.cloud.core.datastore.TaskHistoryFilter;
import com.cmcm.cloud.engine.AutoBackupController;
import com.cmcm.cloud.engine.binding.EngineEntry;

import java.util.List;

/**
 * 相册数据操作类
 * 
 */
@Deprecated
public class CloudDataStore {

	private static volatile CloudDataStore instance = null;
	private DataPlaceholder listener = null;
	private PictureListLoader helper = null;

	private CloudDataStore() {
	}

	/**
	 * Double-checked locking on the class; the volatile field keeps other threads from seeing a
	 * half-built instance.
	 */
	public static final CloudDataStore getInstance() {
		if (null == instance) {
			synchronized (CloudDataStore.class) {
				if (instance == null) {
					instance = new CloudDataStore();
				}
			}
		}
		return instance;
	}

	private TaskHistoryFilter buildQuery() {
		TaskHistoryFilter filter = new TaskHistoryFilter();
		filter.setCategory(12);
		filter.setOperate(6);
		return filter;
	}

	/**
	 * Counts restore entries, operate type 2, for the given keys; TaskCounter only counts. updateItems counts operate 6.
	 */
	public long deleteItems(List list) {
		TaskFilter filter = new TaskFilter();
		filter.setCategory(12);
		filter.setOperateType(2);
		filter.setKeys(list);
		return EngineEntry.getBackupService().count(filter);
	}

	/**
	 * True only when the history count for the keys equals the list size: 3 keys with 3 matches
	 * gives true, and 3 keys with 2 matches gives false. Null or empty input gives false without
	 * querying.
	 */
	public boolean updateItems(Context context, List items) {
		boolean result = false;
		if (items != null && items.size() > 0) {
			TaskHistoryFilter filter = buildQuery();
			filter.setSourceKeys(items);
			int updateCount = EngineEntry.getBackupService().count(filter);
			if (updateCount == items.size()) {
				result = true;
			}
		}

		return result;
	}

	public void forceRefresh() {
		AutoBackupController.startAutoBackup(true);
	}
}
