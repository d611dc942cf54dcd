/*
 * Configures a second database holding the ExpandPictureDao table, placed on external storage when
 * possible. The constructor resolves the path once into the static dbPath, which getDbName
 * returns; getStoragePath picks the storage root and initPath builds and creates the folder. When
 * no root is found or the folder cannot be made, the path falls back to the bare file name. The
 * schema version is 1, with no older database.
 */
package com.cmcm.cloud.db;

import android.os.Build;
import android.text.TextUtils;

import com.cmcm.cloud.sync.CloudConstants;
import com.cmcm.cloud.dao.sqlite.DbConfig;
import com.cmcm.cloud.common.util.StorageState;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.dao.ExpandPictureDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpandDbConfig implements DbConfig
{
	private static volatile ExpandDbConfig instance;
	/**
	 * Static but rewritten by every constructor call, so a direct new ExpandDbConfig() also
	 * changes what the shared instance reports.
	 */
	private static String dbPath;

	// binding to SDCard
	public ExpandDbConfig()
	{
		initPath();
	}

	public static ExpandDbConfig getInstance()
	{
		if (instance == null)
		{
			synchronized (ExpandDbConfig.class)
			{
				if (instance == null)
					instance = new ExpandDbConfig();
			}
		}
		return instance;
	}

	private void initPath()
	{
		String SDRootPath = getStoragePath();
		if (TextUtils.isEmpty(SDRootPath))
		{
			dbPath = "cm_cloud_sdk_expand.db";
			LogUtils.logWarn(LogModule.alone, "ExpandDBConfig SDRootPath=null");
		}
		else
		{
			// E.g. root /storage/x and keyPrefix a_b give /storage/x/.CM_Cloud/ab/, and the file
			// name is appended below once the folder exists.
			dbPath = SDRootPath + File.separator + ".CM_Cloud" + File.separator
					+ CloudConstants.keyPrefix.replace("_", "") + File.separator;
			File file = new File(dbPath);
			if (file == null)
			{
				LogUtils.logWarn(LogModule.alone, "ExpandDBConfig file=null");
				dbPath = "cm_cloud_sdk_expand.db";
				return;
			}
			if (!file.exists())
			{
				// When mkdirs fails, the path drops back to the bare file name instead of pointing
				// into a missing folder.
				if (!file.mkdirs())
				{
					dbPath = "cm_cloud_sdk_expand.db";
					return;
				}
			}
			dbPath += "cm_cloud_sdk_expand.db";
		}
	}

	private String getStoragePath()
	{
		String result = StorageState.getExternalStoragePath();
		if (TextUtils.isEmpty(result))
		{
			// Secondary storage is tried only below KitKat; from KitKat on, an empty primary path
			// stays empty and initPath uses the fallback name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			{
				result = StorageState.getSecondaryStoragePath();
			}
		}

		return result;
	}

	@Override
	public String getDbName()
	{
		return dbPath;
	}

	@Override
	public String getOldDbName()
	{
		return null;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}

	@Override
	public List getDaoClasses()
	{
		List daos = new ArrayList();
		daos.add(ExpandPictureDao.class);
		return daos;
	}

}
