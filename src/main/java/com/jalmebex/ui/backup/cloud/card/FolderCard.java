/*
 * Builds a card about the folders chosen for auto backup. The constructor collects the cloud
 * engine's folder entries as hashes of their lowercased paths. It then creates an AutoBackupHelper
 * that posts messages to this card's handler. Message 12 carries one local folder, which is kept
 * when its path hash matches a cloud entry. Message 11 rewrites the second text line with the
 * single chosen folder's name or the number of chosen folders. The helper is available through
 * getFolderScanner.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.jalmebex.PicFolder.R;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.backup.autobackup.AutoBackupHelper;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.quickpic.report.CloudEventReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 自动备份所选文件夹的卡片
 */
public class FolderCard extends AutoBackupNormalCard implements Handler.Callback {

    private AutoBackupHelper folderScanner;
    private Handler handler;
    private List chosenFolders;
    private Set cloudFolderHashes;
    private Set seenFolderHashes;
    /**
     * Set only when message 11 arrives: STATUS_4 for exactly one chosen folder, STATUS_5
     * otherwise, and 0 before any message.
     */
    public byte folderState;  //所选文件夹的状态: 单个或多个

    public FolderCard(Context context) {
        super(context);
        initViewsAndFolderScan();
        CloudEventReport.report(CloudEventReport.PAGE_13, CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }

    private void initViewsAndFolderScan() {
        titleView.setText(R.string.auto_back_up_more_folder);
        contentView1.setText(R.string.auto_back_up_photos_of_choosen_folders);
        // The line shows a count of 0 until message 11 arrives.
        String chosenFoldersHtml = context.getString(R.string.current_choosen_folders, 0);
        contentView2.setText(Html.fromHtml(chosenFoldersHtml));
        iconView.setImageResource(R.drawable.photostrim_tag_backup_result_choose_folder);
        actionButton.setText(R.string.choose_folders);
        List<String> cloudFolders = EngineEntry.getAllEngineItems();
        cloudFolderHashes = new HashSet();
        for (String folderName : cloudFolders) {
            // Local paths get a trailing slash before hashing, so an engine entry matches only if
            // its lowercased form ends with a slash.
            cloudFolderHashes.add(folderName.toLowerCase().hashCode());  //按小写路径的哈希比较
        }
        chosenFolders = new ArrayList();  //本地已选中的文件夹
        seenFolderHashes = new HashSet(); //用于过滤重复的本地文件夹
        // The handler and both sets are created before the helper, which receives the handler and
        // may post to it. new Handler(Callback) binds to the calling thread's looper, so this
        // constructor must run on a thread that has one.
        handler = new Handler(this);
        folderScanner = new AutoBackupHelper(handler);
        folderScanner.suspendAutoBackup();
    }

    public AutoBackupHelper getFolderScanner() {
        return folderScanner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 12:  //收到一个本地文件夹
                FolderList folderList = (FolderList) msg.obj;
                String path = folderList.getPath() + "/";
                int pathHash = path.toLowerCase().hashCode();
                // Folders are matched only by the hash of their lowercased path, so paths that
                // differ only in case count as one folder.
                if (!seenFolderHashes.contains(pathHash)) {  //用于过滤重复的本地文件夹
                    seenFolderHashes.add(pathHash);
                    if (cloudFolderHashes.contains(pathHash)) {
                        chosenFolders.add(folderList);
                    }
                }
                break;
            case 11:  //更新所选文件夹文案
                String tips;
                // Exactly one chosen folder shows its name; zero or several show the count, so an
                // empty result shows 0.
                if (chosenFolders.size() == 1) {
                    tips = context.getString(R.string.current_choosen_folders, ((FolderList) (chosenFolders.get(0))).getName());
                    folderState = CloudEventReport.STATUS_4;
                } else {
                    tips = context.getString(R.string.current_choosen_folders, chosenFolders.size());
                    folderState = CloudEventReport.STATUS_5;
                }
                contentView2.setText(Html.fromHtml(tips));
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
