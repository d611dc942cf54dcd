/*
 * Plain holder for one folder's path, its last path segment and its sorted photo entries, as built
 * by PhotoShareModel.
 */
package com.jalmebex.models;

import java.util.List;

/**
 * 把qucikpic管理的文件夹归类到一起.
 */
public class FolderInfo {
    public List photos;
    public String title = "";
    public String folderPath;
    public String folderName;
}
