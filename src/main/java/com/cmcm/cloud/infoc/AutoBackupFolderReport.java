/*
 * Reports the auto-backup folder list to an analytics table, one row per folder, each with an
 * action code: 4 for a one-time first report, 1 for added, 2 for removed and 3 for every current
 * folder. The static report methods keep only entries that exist as directories, canonicalize them
 * and strip the first matching SD-card root prefix. They then send one new instance per folder
 * through setAction, setFolder and send. A TaskPrefs flag records that the first report has
 * happened. Nothing is sent while the backup switch is off.
 */
package com.cmcm.cloud.infoc;

import android.text.TextUtils;

import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 类说明：自动备份文件夹上报
 */
public class AutoBackupFolderReport extends BaseReport {
  private final static String tableName = CloudConstants.keyPrefix + "aotuobackup_folders";

  /**
   * Prefixes from PictureUtil.listSdCardDirs, loaded on the first stripPrefix call; if that call
   * returns null, the field stays null and the call is retried next time.
   */
  private static List excludedPrefixes = null;

  /** 操作类型，1: folder添加, 2: folder删除, 3: folder总量, 4: 首次上报 **/
  private int action = 0;

  /** folder名称 **/
  private String folder = "";

  public AutoBackupFolderReport() {
    super();
    setTableName(tableName);
  }

  /**
   * first report: report all folders of auto backup
   **/
  public static void reportFirstFolders(List firstFolders) {
    if (!TaskPrefs.getInstance().isBackupSwitch()) {
      return;
    }

    // The flag is set only after every folder has been sent, so this block runs once per install
    // unless reportFolderChanges has already set the flag.
    if (!TaskPrefs.getInstance().getBoolean(
        "com.cmcm.cloud.report.AutoBackupFolders.FIRST", false)) {

      LogUtils.logDebug(LogModule.backup, "InfocAutoBackupFolders, first report");

      // remove duplicate entries
      Set<String> folderSet = new HashSet<String>();
      // Entries must be Strings. Paths that are missing or are not directories are skipped, and
      // the set merges paths that end up equal after canonicalizing and stripping.
      for (Object folder : firstFolders) {
        File file = new File((String) folder);
        if (file.exists() && file.isDirectory()) {
          String dir = PathUtils.canonicalPath((String) folder);
          folderSet.add(stripPrefix(dir));
        }
      }

      for (String folder : folderSet) {
        AutoBackupFolderReport report = new AutoBackupFolderReport();
        report.setAction(4).setFolder(folder).send();
      }

      TaskPrefs.getInstance().putBoolean("com.cmcm.cloud.report.AutoBackupFolders.FIRST", true);
    }
  }

  /**
   * Alias for reportFirstFolders.
   */
  public static void reportDirs(List firstFolders) {
      reportFirstFolders(firstFolders);
  }

  /**
   * report folder changes of auto backup
   **/
  public static void reportFolderChanges(List oldFolders, List newFolders) {
    if (!TaskPrefs.getInstance().isBackupSwitch()) {
      return;
    }
    Set<String> newFolderSet = new HashSet<String>();
    List<String> totalFolders = new ArrayList<>(newFolders.size());

    // delete non-existed entries
    Set<String> oldFolderSet = new HashSet<String>();
    // Only the new list feeds totalFolders, so action 3 describes the current folders.
    // totalFolders is a list rather than a set, so two entries that reduce to the same folder are
    // reported twice.
    for (Object folder : newFolders) {
      File file = new File((String) folder);
      if (file.exists() && file.isDirectory()) {
        String dir = PathUtils.canonicalPath((String) folder);
        String folderFinal = stripPrefix(dir);
        newFolderSet.add(folderFinal);
        totalFolders.add(folderFinal);
      }
    }

    for (Object folder : oldFolders) {
      File file = new File((String) folder);
      if (file.exists() && file.isDirectory()) {
        String dir = PathUtils.canonicalPath((String) folder);
        oldFolderSet.add(stripPrefix(dir));
      }
    }

    // Removing the folders found in both sets leaves newFolderSet holding the additions and
    // oldFolderSet holding the removals. For example, old {A, B} and new {B, C} send add C and
    // remove A, then total B and C.
    for (Iterator<String> it = oldFolderSet.iterator(); it.hasNext();) {
      if (newFolderSet.remove(it.next())) {
        it.remove();
      }
    }

    for (String folder : newFolderSet) {
      new AutoBackupFolderReport().setAction(
          1).setFolder(folder).send();
    }

    for (String folder : oldFolderSet) {
      new AutoBackupFolderReport().setAction(
          2).setFolder(folder).send();
    }

    // 将文件夹总量上报
    for (String folder : totalFolders) {
      new AutoBackupFolderReport().setAction(
          3).setFolder(folder).send();
    }

    // 无论如何，都置为true
    TaskPrefs.getInstance().putBoolean("com.cmcm.cloud.report.AutoBackupFolders.FIRST", true);
  }

  public static void reportDirsChanged(List oldFolders, List newFolders) {
      reportFolderChanges(oldFolders, newFolders);
  }

  /**
   * Tries the prefixes in list order and cuts only the first match. For example, with prefix /sd
   * the path /sd/DCIM becomes /DCIM, while a path matching no prefix is returned as is.
   */
  private static String stripPrefix(String folder) {

    if (excludedPrefixes == null) {
      excludedPrefixes = PictureUtil.listSdCardDirs();
    }

    if (excludedPrefixes != null) {
      // only the first matching prefix is removed
      for (Object prefix : excludedPrefixes) {
        if (folder.startsWith((String) prefix)) {
          folder = folder.substring(((String) prefix).length());
          break;
        }
      }
    }

    return folder;
  }

  /**
   * 设置 action 操作类型
   * @param action 类型
   * @return 当前对象
   */
  public AutoBackupFolderReport setAction(int action) {
    this.action = action;

    return this;
  }

  @Override
  protected void buildParams() {
    put("action", action);
    put("folder", folder);

    LogUtils.logDebug(LogModule.backup,
        "InfocAutoBackupFolders, report action " + action + " folder " + folder);
  }

  @Override
  public void send() {
    // A new or reset instance has action 0, so it is dropped here with a warning; the same happens
    // when no folder was set.
    if (action != 1 && action != 2
        && action != 3 && action != 4) {

      LogUtils.logWarn(LogModule.backup, "InfocAutoBackupFolders, invalid action " + action);
      return;
    }

    if (TextUtils.isEmpty(folder)) {
      LogUtils.logWarn(LogModule.backup, "InfocAutoBackupFolders, no folder.");
      return;
    }

    super.send();
  }

  /**
   * 设置 folder 名称
   * @param folder 名称
   * @return 当前对象
   */
  public AutoBackupFolderReport setFolder(String folder) {
    // Adds a trailing separator when it is missing, so DCIM becomes DCIM/ on Unix-style paths. A
    // null or empty argument keeps the previous folder.
    if (!TextUtils.isEmpty(folder)) {
      this.folder = folder.charAt(folder.length() - 1) != File.separatorChar ? folder
        + File.separatorChar : folder;
    }

    return this;
  }

  @Override
  public void reset() {
    action = 0;
    folder = "";
  }
}
