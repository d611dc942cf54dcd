/*
 * Redraws a transfer's row when its item changes, posting the work to the UI thread through the
 * fragment's activity. Both callbacks locate the row among the list's visible children and rebind
 * it through the fragment. An item with no row on screen is skipped, because getView binds it when
 * its row appears. After posting the finish redraw, the item's listener is removed.
 */
package com.jalmebex.transfer;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

class TransferUiListener implements TransferListener {
    final TransferFragment fragment;

    TransferUiListener(TransferFragment transferFragment) {
        super();
        this.fragment = transferFragment;
    }

    @Override
    public void onItemUpdated(final TransferItem item) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Only this callback checks the content view before touching the list.
                    if (fragment.getContentView() != null) {
                        int index = fragment.indexOfItem(item);
                        if (index != -1) {
                            ListView listView = fragment.listView;
                            // indexOfItem returns a child position, so getChildAt takes it
                            // directly.
                            View row = listView.getChildAt(index);
                            if (row != null) {
                                Object tag = row.getTag();
                                ItemViewHolder holder = (ItemViewHolder) tag;
                                fragment.bindViewHolder(item, holder);
                            }
                        }
                    }
                }
            };
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onItemFinished(final TransferItem item) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int index = fragment.indexOfItem(item);
                    if (index != -1) {
                        ListView listView = fragment.listView;
                        View row = listView.getChildAt(index);
                        if (row != null) {
                            Object tag = row.getTag();
                            ItemViewHolder holder = (ItemViewHolder) tag;
                            fragment.bindViewHolder(item, holder);
                        }
                    }
                }
            };
            activity.runOnUiThread(runnable);
            // Called after the redraw is posted, not inside it; runOnUiThread runs the redraw at
            // once only when already on the UI thread.
            item.removeListener();
        }
    }
}
