/*
 * Shows the list of file transfers and keeps each row's look in step with its item's state. The
 * item list is refilled by TransferServiceCallback, which is registered with the transfer service
 * on connect. TransferUiListener calls bindViewHolder to restyle a single visible row when an item
 * changes. onAttach uses listView, so onCreateView must already have set it. Tapping a finished
 * received transfer opens its files in a gallery screen.
 */
package com.jalmebex.transfer;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.bean.LocalFolder;
import com.jalmebex.jni.JniUtils;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.activity.AnimationResources;
import com.jalmebex.util.media.FileKinds;
import com.jalmebex.util.storage.StorageUtils;
import com.graphics.icons.IconLoader;

import info.gallery.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class TransferFragment extends BaseFragment {
    final TransferAdapter adapter = new TransferAdapter(this);
    /**
     * Raw list of TransferItem objects, replaced on each load and shared with the adapter, which
     * reads it by position.
     */
    final ArrayList items = new ArrayList();
    ListView listView;
    final TransferListener listener = new TransferUiListener(this);
    private File folder;
    /**
     * True while a TransferService is bound; onDetach unhooks item listeners only when this is
     * set.
     */
    private boolean connected;
    private final ServiceCallback serviceCallback = new TransferServiceCallback(this);
    Drawable cancelIcon;
    private int warningColor;
    private int textColor;
    /**
     * Used to sort the items largest first each time transfers load.
     */
    Comparator comparator = new SizeComparator(this);

    // 查找一个文件传输条目的索引位置
    int indexOfItem(TransferItem item) {
        // Searches only the list's current child views, so the result is a child position, not an
        // adapter position; -1 means the item's row is off screen.
        int index = -1;
        for (int i = 0, count = listView.getChildCount(); i < count; ++i) {
            View row = listView.getChildAt(i);
            if (row != null) {
                TransferItem rowTag = (TransferItem) row.getTag(R.id.session_tag_key);
                // equals is called on item, so item must be non-null; rowTag may be null.
                if (item.equals(rowTag)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    void bindViewHolder(TransferItem item, ItemViewHolder holder) {
        // States 0 to 3 are handled below; any other state leaves the views untouched.
        int status = item.getState();
        boolean isFrom = item.isSending();
        int color = 0;

        ProgressBar progressBar = holder.progressBar;
        View cancelButton = holder.cancelButton;
        TextView contentText = holder.contentText;
        TextView senderText = holder.senderText;

        switch (status) {
            case 0: // 文件传输尚未开始
                int textColor = this.textColor;
                // Only receivers get a cancel button, and it keeps its space
                // so the row layout does not shift.
                int visibility = !isFrom ? View.VISIBLE : View.INVISIBLE;

                progressBar.setVisibility(View.VISIBLE);
                // color is still 0 here, so this resets the bar to empty.
                progressBar.setProgress(color);
                contentText.setTextColor(textColor);
                senderText.setTextColor(textColor);
                cancelButton.setVisibility(visibility);
                break;
            case 1: // 文件传输中
                progressBar.setVisibility(View.VISIBLE);
                float progress = item.getProgress();
                // The fraction is scaled to a percent and the cast truncates: 0.257 gives 25.
                int progressInt = (int) (100f * progress);
                boolean indeterminate = progress == 0;
                textColor = this.textColor;

                contentText.setTextColor(textColor);
                senderText.setTextColor(textColor);
                // With no progress the bar is only reset to 0, and its indeterminate flag is left
                // as it was.
                if (indeterminate) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progressInt);
                }
                visibility = !isFrom ? View.VISIBLE : View.INVISIBLE;
                cancelButton.setVisibility(visibility);
                break;
            case 2: // 文件传输成功
                // Finished rows lose the cancel button for senders and receivers alike and show a
                // full bar.
                cancelButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
                textColor = this.textColor;

                contentText.setTextColor(textColor);
                senderText.setTextColor(textColor);
                break;
            case 3: // 文件传输失败
                cancelButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
                // Failure differs from success only in the warning text color.
                textColor = this.warningColor;

                contentText.setTextColor(textColor);
                senderText.setTextColor(textColor);
                break;
            default:
                break;
        }
    }

    private void openGallery(TransferItem item) {
        // Falls back to a folder under the storage base dir when no service has supplied one.
        if (folder == null) {
            folder = new File(StorageUtils.getBaseDir(), "QuickTransfer");
        }

        String folderPath = folder.getPath();
        String folderName = folder.getName();
        LocalFolder localFolder = new LocalFolder(folderPath, folderName, 50, 0L, 0L);
        Collection elements = (Collection) item.getFiles();

        // Each entry is added under its URI's last path segment, with its kind derived from that
        // name and its file time read from the URI path.
        for (Object o : elements) {
            TransferEntry entry = (TransferEntry) o;
            Uri elementUri = entry.uri;
            String lastPathSegment = elementUri.getLastPathSegment();
            String name = lastPathSegment;
            int kind = FileKinds.typeOf(lastPathSegment);
            String elementPath = elementUri.getPath();
            long fileTime = JniUtils.fuGetFileTime(elementPath);
            localFolder.addChild((char) kind, (int) fileTime, name);
        }

        Activity activity = getActivity();
        Intent intent = new Intent(activity, GalleryActivity.class);

        intent.putExtra("QuickPic.folder", localFolder);
        ActivityLauncher.launch(activity, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.list_view, container, false);
        TextView emptyView = (TextView) view.findViewById(R.id.empty);

        emptyView.setText(R.string.transfer_list_empty);
        this.listView = (ListView) view.findViewById(R.id.list);
        this.listView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Resources resources = activity.getResources();
        // The cancel icon is tinted with the theme's menu icon color.
        Drawable icon = IconLoader.load(resources, R.raw.ic_menu_cancel, AnimationResources.getThemeColor(activity, R.attr.colorMenuIcon));
        this.cancelIcon = icon;
        this.warningColor = resources.getColor(R.color.warning);
        // The host activity must be an AnimationResources, or this cast throws.
        AnimationResources rs = (AnimationResources) activity;
        int textColor = rs.textColor;

        this.textColor = textColor;
        this.listView.setAdapter(this.adapter);
        this.listView.setDivider(null);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // position is used as an index into items, the same list the adapter serves.
                TransferItem item = (TransferItem) items.get(position);
                boolean from = item.isSending();

                // Only received transfers in state 2, finished, open the gallery; taps on other
                // rows do nothing.
                if (!from) {
                    if (item.getState() == 2) {
                        openGallery(item);
                    }
                }

            }
        };

        this.listView.setOnItemClickListener(listener);
    }

    @Override
    public void onServiceConnected(Service service) {
        // Other service types are ignored, so only a TransferService sets connected and supplies
        // the folder.
        if (service instanceof TransferService) {
            this.connected = true;
            File serviceFolder = ((TransferService) service).getFolder();
            this.folder = serviceFolder;
            // The same callback instance is added here and removed on disconnect, so the removal
            // can match it.
            ServiceCallback callback = this.serviceCallback;
            ((TransferService) service).addCallback(callback);
        }
    }

    @Override
    public void onServiceDisconnected(Service service) {
        if (service instanceof TransferService) {
            this.connected = false;
            ServiceCallback callback = this.serviceCallback;
            ((TransferService) service).removeCallback(callback);
        }
    }

    @Override
    public void onDetach() {
        // Item listeners are cleared only while connected; after a disconnect they stay attached.
        if (this.connected) {
            for (Object o : items) {
                TransferItem item = (TransferItem) o;
                item.removeListener();
            }
        }

        super.onDetach();
    }
}
