/*
 * Holds the picture backup, download, delete and restore endpoint URLs, each made by adding a path
 * to a base URL from BackupEndpoints when the class is initialized.
 */
package com.cmcm.cloud.transfer;

import com.cmcm.cloud.http.BackupEndpoints;

/**
 * Picture interface urls
 */
public class PictureUrls {
    public static final String BACKUP_URL = BackupEndpoints.cmbackupUrl + "/picture/backup";
    /**
     * Same backup path as BACKUP_URL, but on the cmbackupKsUrl base.
     */
    public static final String BACKUP_URL_SECONDARY = BackupEndpoints.cmbackupKsUrl + "/picture/backup";
    public static final String DOWNLOAD_URL = BackupEndpoints.cmbackupUrl + "/picture/download";
    public static final String DELETE_URL = BackupEndpoints.cmbackupUrl + "/picture/delete";
    public static final String RESTORE_URL = BackupEndpoints.cmbackupUrl + "/picture/restore";
}
