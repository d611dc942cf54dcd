/*
 * Holds one static ScanControllerListener and attaches it to the scan controller from
 * ScanTaskHolder. setManager registers it at once when a controller exists. Otherwise isScanning
 * registers it on the first call that finds one, and initialized records that so it happens once
 * per setManager. isScanning reports false whenever the controller or its status is missing.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ScanController;
import com.cmcm.cloud.engine.ScanControllerListener;
import com.cmcm.cloud.engine.model.ScanStatus;
import com.cmcm.cloud.engine.provider.ScanTaskHolder;

/**
 *  保存扫描中的管理者
 */

public class ScanManagerHolder {
  private static ScanControllerListener manager;
  private static boolean initialized = false;

  public static void setManager(ScanControllerListener manager) {
    ScanManagerHolder.manager = manager;
    // Reset so that the new listener gets registered even if the previous one already was.
    initialized = false;
    ScanController scanManager = ScanTaskHolder.getScanTask();
    if (scanManager != null) {
      scanManager.addListener(manager);
      initialized = true;
    }
  }

  /*
      若设置监听时扫描任务尚未就绪,在这里补注册监听,然后返回是否正在扫描.
  */
  public static boolean isScanning() {
    ScanController scanManager = ScanTaskHolder.getScanTask();

    if (!initialized && manager != null && scanManager != null) {
      scanManager.addListener(manager);
      initialized = true;
    }

    if (scanManager == null) {
      LogUtils.logWarn(LogModule.alone, "manager is null");
      return false;
    }

    ScanStatus scanStatus = scanManager.getScanStatus();
    if (scanStatus == null) {
      LogUtils.logWarn(LogModule.alone, "scanStatus is null");
      return false;
    }

    return scanStatus.isBusy();
  }

}
