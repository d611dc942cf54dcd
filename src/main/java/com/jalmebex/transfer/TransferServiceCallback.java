/*
 * Relays transfer service events to the fragment and its activity. On load it replaces the
 * fragment's item list with the TransferItem entries from the given array and sorts them largest
 * first. It then refreshes the adapter before telling the activity the count.
 */
package com.jalmebex.transfer;

import com.jalmebex.util.file.FileUtils;

class TransferServiceCallback implements ServiceCallback {
    final TransferFragment fragment;

    TransferServiceCallback(TransferFragment transferFragment) {
        super();
        fragment = transferFragment;
    }

    @Override
    public void onTransferStopped() {
        TransferActivity activity = ((com.jalmebex.transfer.TransferActivity) fragment.getActivity());
        if (activity != null) {
            activity.onTransfersStopped(1);
        }
    }

    @Override
    public void onTransfersLoaded(Object[] items, int count) {
        fragment.items.clear();

        Object[] all = items;
        int length = all.length;
        int index;
        for (index = 0; index < length; ++index) {
            Object candidate = all[index];
            // Entries of other types are skipped, so the list can end up shorter than the array.
            if (!(candidate instanceof TransferItem)) {
                continue;
            }

            fragment.items.add(((TransferItem) candidate));
        }

        FileUtils.sort(fragment.items, fragment.comparator);
        fragment.adapter.notifyDataSetChanged();
        TransferActivity activity = (TransferActivity) fragment.getActivity();
        if (activity != null) {
            activity.onTransfersLoaded(count);
        }
    }
}
