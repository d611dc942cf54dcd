package com.cmcm.cloud.core.picture.storage;

import com.cmcm.cloud.common.util.AppEnvironment;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.StoragePathFinder;
import com.cmcm.cloud.common.util.StorageState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Paths for Pictures.
 */
public class PicturePaths {

    /**
     * Set once, when the class loads; loading the class does file system work.
     */
    public static final String PICTURE_DIR;
    public static final String[] IMAGE_EXTENSIONS = {"jpg", "png", "gif", "bmp", "jpeg", "raw", "wbmp"};

    static {
        // Find the "Pictures" directory on the storage root.
        String dir = findPicturesDirectory();
        String pictureDir = dir + File.separator + "CM_Cloud";

        // Stays true when CM_Cloud already exists; only a failed mkdirs turns it false.
        boolean successful = true;
        File file = new File(pictureDir);

        // Check old backup directory.
        migrateBackupDir(dir, file);

        // Try to create directory in Pictures.
        if(!file.exists()){
            file.mkdirs();
            successful = file.exists();
        }

        // Fall back to another directory if it could not be created.
        if(!successful){
            // PICTURE_DIR is set to the fallback path even if this directory could not be created.
            dir = resolveFallbackDirectory(dir);
            pictureDir = dir + File.separator + "CM_Cloud";
            file = new File(pictureDir);

            // Check old backup directory.
            migrateBackupDir(dir, file);

            // Try to create the fallback directory.
            if(!file.exists()){
                file.mkdirs();
            }
        }

        PICTURE_DIR = pictureDir;
    }

    /**
     * Get the root of system storage.
     * @return the first storage path, or the root directory if none is found
     */
    public static String getStorageRoot(){
        StoragePathFinder finder = new StoragePathFinder();
        List<String> storagePaths = finder.getStoragePaths();
        // Null and empty lists both fall back to the system root directory.
        if(storagePaths == null || storagePaths.isEmpty()){
            return StorageState.getExternalStoragePath();
        }else{
            return storagePaths.get(0);
        }
    }

    /**
     * Renames an existing "CM_Backup" directory under dir to the given directory.
     * @see #PICTURE_DIR
     * @param dir the parent of the "CM_Backup" directory
     * @param pictureDir the new backup directory
     */
    private static void migrateBackupDir(String dir, File pictureDir) {
        // The renameTo result is ignored; callers check afterwards whether the target exists.
        String oldBackupDirPath = dir
                + File.separator + "CM_Backup";
        File oldBackupDir = new File(oldBackupDirPath);
        if(oldBackupDir.exists()){
            oldBackupDir.renameTo(pictureDir);
        }
    }

    /**
     * Check if a given path is writable.
     * @param path prefix of the test file
     * @return Return true if the given path is writable.
     */
    public static boolean isWritable(String path){
        // concat adds no separator, so path should end with one: "/sdcard/" gives
        // "/sdcard/cmcloud_test_write".
        File file = new File(path.concat("cmcloud_test_write"));
        boolean writable = true;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(1);
            try {
                file.delete();
            } catch (Exception e) {
                // Failing to remove the test file does not make the path unwritable.
            }
        } catch (Exception e) {
            // Any failure to open or write the one byte counts as not writable.
            writable = false;
        }finally {
            IoUtils.closeQuietly(fos);
        }
        return writable;
    }

    // Find the path of "Pictures" directory.
    private static String findPicturesDirectory() {
        String dir = PicturePaths.getStorageRoot();
        File pictures = new File(dir, "Pictures");
        // Tries "Pictures", then "pictures", then "PICTURES". The last one is returned even if it
        // does not exist.
        if(pictures.exists() && pictures.isDirectory()){
            dir = pictures.getPath();
        }else{
            pictures = new File(dir, "pictures");
            if(pictures.exists() && pictures.isDirectory()){
                dir = pictures.getPath();
            }else{
                pictures = new File(dir, "PICTURES");
                // Fall back to "PICTURES"
                dir = pictures.getPath();
            }
        }
        return dir;
    }

    /**
     * Find and create a fallback directory under the app's external data directory or DCIM.
     * @param root returned if neither directory can be created
     * @return the fallback directory
     */
    private static String resolveFallbackDirectory(String root){
        // The base is the storage root, not the root argument. That argument is only the result
        // when neither directory can be created.
        String dir = PicturePaths.getStorageRoot();
        File external_files = new File(dir, "Android/data/" + AppEnvironment.getPackageName());
        external_files.mkdirs();
        if(external_files.exists() && external_files.isDirectory()){
            root = external_files.getPath();
        }else{
            File DCIM = new File(dir, "DCIM");
            DCIM.mkdirs();
            if(DCIM.exists() && DCIM.isDirectory()){
                root = DCIM.getPath();
            }
        }
        return root;
    }

}
