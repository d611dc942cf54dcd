/*
 * Holds one folder-to-package row; both fields default to empty strings.
 */
package com.jalmebex.ui.backup.appicon;

class FolderPackage {
    public String folder = "";
    public String packageName = "";
}
