/*
 * Supplies list rows for the fragment's transfer items, reading the fragment's items list
 * directly, so changes there show after notifyDataSetChanged. Each row is inflated once and its
 * views are cached in an ItemViewHolder stored as the row's plain tag. The item itself goes under
 * a keyed tag that the fragment's indexOfItem reads back. getView attaches the fragment's listener
 * to the item and fills in the file count, peer text and cancel handler, then hands
 * state-dependent styling to bindViewHolder.
 */
package com.jalmebex.transfer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.gallery.app.R;

class TransferAdapter extends BaseAdapter {
    final TransferFragment fragment;

    TransferAdapter(TransferFragment transferFragment) {
        super();
        this.fragment = transferFragment;
    }

    public TransferItem getTransfer(int index) {
        TransferItem item = (TransferItem) this.fragment.items.get(index);
        return item;
    }

    @Override
    public int getCount() {
        return this.fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getTransfer(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ItemViewHolder holder;
        // A non-null convertView is a recycled row whose holder was set as its tag when it was
        // inflated.
        if (convertView == null) {
            row = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.transfer_list_item, parent, false);
            TextView senderView = (TextView) row.findViewById(R.id.sender);
            TextView contentView = (TextView) row.findViewById(R.id.content);
            ProgressBar progressView = (ProgressBar) row.findViewById(R.id.progress);
            ImageView cancelView = (ImageView) row.findViewById(R.id.cancel);
            holder = new ItemViewHolder(this.fragment);
            holder.senderText = senderView;
            holder.contentText = contentView;
            holder.progressBar = progressView;
            holder.cancelButton = cancelView;
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ItemViewHolder) convertView.getTag();
        }

        // A recycled row may still be INVISIBLE from an earlier item, and
        // bindViewHolder hides it again where needed.
        holder.cancelButton.setVisibility(View.VISIBLE);

        ImageView cancelButton = holder.cancelButton;
        Drawable cancelIcon = this.fragment.cancelIcon;
        cancelButton.setImageDrawable(cancelIcon);

        TransferItem item = this.getTransfer(position);
        TransferListener listener = this.fragment.listener;
        // Gives the item the fragment's shared listener, which redraws this row when the item
        // changes.
        item.setListener(listener);
        int tagKey = R.id.session_tag_key;
        // The keyed tag lets indexOfItem find this row by item, while the plain tag stays the
        // holder.
        row.setTag(tagKey, item);
        boolean from = item.isSending();

        Activity activity = this.fragment.getActivity();
        int formatId = R.string.total_files;
        String format = activity.getString(formatId);
        Object[] formatArgs = new Object[1];
        int fileCount = item.getFiles().size();
        Object countValue = Integer.valueOf(fileCount);
        formatArgs[0] = countValue;
        String totalText = String.format(format, formatArgs);

        TextView contentText = holder.contentText;
        contentText.setText(totalText);

        ImageView cancelView = holder.cancelButton;
        // A new click listener on each bind ties the cancel button to the current item rather than
        // to the item the row showed before recycling.
        View.OnClickListener clickListener = new RowClickListener(this, item);
        cancelView.setOnClickListener(clickListener);

        if(from) {
            String sendText = String.format(this.fragment.getActivity().getString(R.string.send_to), item.getPeerName());
            holder.senderText.setText(sendText);
        } else {
            String receiveText = String.format(this.fragment.getActivity().getString(R.string.receive_from), item.getPeerName());
            holder.senderText.setText(receiveText);
        }

        // Runs last so its visibility choices override the VISIBLE set above.
        this.fragment.bindViewHolder(item, holder);

        return row;
    }
}
