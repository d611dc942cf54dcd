/*
 * Decides whether an image path belongs to a backup category by stripping the storage root from
 * its directory and looking up the remainder in per-category directory sets. A lazily created
 * singleton holds two sets: "camera", filled from cameraDirs, and "qp_other", filled from
 * AutoBackupDirHelper's backup dirs when the singleton is built. getRelativeDir feeds getCategory,
 * and isCategorized combines getCategory with the failed-path check in PictureVerifyFailedDao.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.core.picture.dao.PictureVerifyFailedDao;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PictureClassifier {
	private static PictureClassifier instance;

	/**
	 * Each entry is a relative directory ending in a separator, which is the form getRelativeDir
	 * returns after it strips a root, so matching is an exact set lookup.
	 */
	public static final String[] cameraDirs = {
			"DCIM/Camera/",
			"DCIM/Cámara/",
			"dcim/Camera/",
			"DCIM/Pictures/",
			"DCIM/Photo/",
			"DCIM/100ANDRO/",
			"DCIM/100LGDSC/",
			"DCIM/100NCMDT/",
			"DCIM/100XPRIA/",
			"DCIM/100NOKIA/",
			"DCIM/100MSDCF/",
			"DCIM/100VIGNE/",
			"DCIM/100SSCAM/",
			"DCIM/100KM577/",
			"DCIM/100KM590/",
			"DCIM/100MEDIA/",
			"DCIM/100AVIARY/",
			"DCIM/100SHARP/",
			"DCIM/100FJDCF/",
			"DCIM/100KYCRA/",
			"DCIM/100NIKON/",
			"DCIM/100ARCDC/",
			"DCIM/100CANON/",
			"DCIM/100OLYMP/",
			"DCIM/100NECDT/",
			"DCIM/101NIKON/",
			"DCIM/101KYCRA/",
			"DCIM/100_PANA/",
			"DCIM/101SHARP/",
			"DCIM/101ANDRO/",
			"DCIM/Photo Album/",
			"DCIM/101CASIO/",
			"DCIM/102CASIO/",
			"DCIM/103CASIO/",
			"DCIM/104CASIO/",
			"DCIM/105CASIO/",
			"DCIM/106CASIO/",
			"DCIM/我的相机/",
			"DCIM/我的照片/",
			"DCIM (1)/Camera/",
			"DCIM/102ANDRO/",
			"DCIM/相机/",
			"Camera/",
			"我的相机/",
			"我的照片/",
			"Cámara/",
			"Photo/",
			"100ANDRO/",
			"100LGDSC/",
			"102ANDRO/",
			"相机/",
			"photo/",
			"100NCMDT/",
			"100XPRIA/",
			"100NOKIA/",
			"100MSDCF/",
			"100VIGNE/",
			"100SSCAM/",
			"100KM577/",
			"100KM590/",
			"100MEDIA/",
			"100AVIARY/",
			"100SHARP/",
			"100FJDCF/",
			"100KYCRA/",
			"100NIKON/",
			"100ARCDC/",
			"100CANON/",
			"100OLYMP/",
			"100NECDT/",
			"101NIKON/",
			"101KYCRA/",
			"100_PANA/",
			"101SHARP/",
			"101ANDRO/",
			"Photo Album/",
			"101CASIO/",
			"102CASIO/",
			"103CASIO/",
			"104CASIO/",
			"105CASIO/",
			"106CASIO/",
			"照相机/Camera/",
			"DCIM/",
			"Pictures/"
	};

	private final Map categoryDirs = new HashMap();
	private final PictureVerifyFailedDao excludedStore;

	/**
	 * Filled on first use and kept for the life of the instance; deeper roots come first, so a
	 * nested root is stripped before its parent.
	 */
	private List cachedDirs;

	private PictureClassifier(Context context) {
		categoryDirs.put("camera", buildCameraSet());
		categoryDirs.put("qp_other", buildOtherSet());
		excludedStore = PictureVerifyFailedDao.getInstance(context);
	}

	public static PictureClassifier getInstance() {
		if (instance == null) {
			synchronized (PictureClassifier.class) {
				if (instance == null) {
					instance = new PictureClassifier(AppContext.getContext());
				}
			}
		}
		return instance;
	}
	
	private List getSdCardPaths() {
		if (cachedDirs == null) {
			cachedDirs = PictureUtil.listSdCardDirs();
		}
		return cachedDirs;
	}

	private Set buildCameraSet() {
		Set set = new HashSet();
		Collections.addAll(set, cameraDirs);
		return set;
	}
	private  Set buildOtherSet(){
		Set result = new HashSet();
		// addAll copies only the dirs present now; dirs added later are caught only by the
		// isInAnyDir fallback in getCategory.
		result.addAll(AutoBackupDirHelper.getInstance().getBackupDirs());
		return result;
	}
	/**
	 * When any backup dir is configured, the answer depends only on the path, although a null
	 * category still gives false; otherwise only the "camera" category counts.
	 */
	public boolean isInCamera(String category, String imagePath) {
		if (category == null) {
			return false;
		} else if (AutoBackupDirHelper.getInstance().hasAnyDir()) {
			return AutoBackupDirHelper.getInstance().isInBackupDir(imagePath);
		} else {
			return "camera".equals(category);
		}
	}

	public String getCategory(String path) {
		String dir = getRelativeDir(path);
		// The match is exact, so a file in "DCIM/Camera/sub/" does not match "DCIM/Camera/".
		for (Map.Entry entry : (Set<Map.Entry>) categoryDirs.entrySet()) {
			if (((Set) entry.getValue()).contains(dir)) {
				return (String) entry.getKey();
			}
		}
		if (AutoBackupDirHelper.getInstance().isInAnyDir(path)) {
			return "qp_other";
		}
		return null;
	}

	/**
	 * 去掉sd卡根路径后的所在目录，根目录返回"/"
	 */
	public String getRelativeDir(String path) {
		// Example: with root "/storage/emulated/0/", the path
		// "/storage/emulated/0/DCIM/Camera/a.jpg" gives "DCIM/Camera/", and
		// "/storage/emulated/0/a.jpg" gives "/". A path with no separator gives null, only the
		// first matching root is stripped, and with no roots the absolute dir is returned.
		int lastIndex = path.lastIndexOf(File.separator);
		String result = null;
		if (lastIndex >= 0 && path.length() >= lastIndex + 1) {
			result = path.substring(0, lastIndex + 1);
			if (!TextUtils.isEmpty(result)) {
				List dirs = getSdCardPaths();
				if (!ListUtils.isEmpty(dirs)) {
					Iterator it = dirs.iterator();
					while (it.hasNext()) {
						String root = (String) it.next();
						if (result.startsWith(root)) {
							result = result.substring(root.length());
							break;
						}
					}
					if ("".equals(result)) {
						result = "/";
					}
				}
			}
		}
		return result;
	}

	public boolean isCategorized(String path) {
		// A path recorded as failed is never categorized, whatever its directory.
		if (!excludedStore.isPathFailed(path) && getCategory(path) != null) {
			return true;
		}
		return false;
	}
}
