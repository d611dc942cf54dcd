/*
 * Supplies rows for an email auto-complete field. originalItems holds the full suggestion list and
 * items holds the subset shown; EmailSuggestFilter replaces items after filtering. Each row
 * prepends the field's pendingText to the suggestion, and rows reuse recycled views through a
 * ViewHolder stored as the view's tag.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalmebex.PicFolder.R;

import java.util.List;

class EmailSuggestAdapter extends BaseAdapter implements Filterable {

    private EmailSuggestFilter filter;
    private Context context;
    /**
     * Full list that the filter reads. items may be replaced by a filtered list or by null, while
     * this reference stays.
     */
    List originalItems;
    List items;
    final EmailAutoCompleteTextView autoCompleteView;

    private int itemLayoutId;

    public EmailSuggestAdapter(EmailAutoCompleteTextView emailAutoCompleteTextView, Context context, int id, List list) {
        super();
        autoCompleteView = emailAutoCompleteTextView;
        init(context, id, list);
    }

    private String buildItemText(int position) {
        if (TextUtils.isEmpty(autoCompleteView.pendingText)) {
            return (String) items.get(position);
        } else {
            return autoCompleteView.pendingText.toString() + (String) items.get(position);
        }
    }

    private void init(Context context, int id, List list) {
        this.context = context;
        this.itemLayoutId = id;
        originalItems = list;
        items = list;
        filter = new EmailSuggestFilter(this);
    }

    private void bindText(TextView textView, int position) {
        // Skips positions past the end and null entries, leaving the row's previous text in place.
        if (textView != null && items != null && items.size() - 1 >= position && items.get(position) != null) {
            textView.setText(buildItemText(position));
        }
    }

    @Override
    public int getCount() {
        // A null items list, which the filter sets when the input holds no '@', shows no rows.
        return items != null ? items.size() : 0;
    }

    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        return (items != null && (items.size() > position)) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Fresh rows are inflated without a parent and get a holder caching R.id.item_tv. Recycled
        // rows reuse the holder from their tag, and rows without one are returned unbound.
        if (view == null) {
            ViewHolder viewHolder = new ViewHolder(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.itemLayoutId, null);
            if (view != null) {
                viewHolder.textView = (TextView)view.findViewById(R.id.item_tv);
                bindText(viewHolder.textView, position);
                view.setTag(viewHolder);
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null) {
                bindText(viewHolder.textView, position);
            }
        }
        return view;
    }
}
