/*
 * Adapts a list of cards to a list view, returning each card's prebuilt view as its row. The
 * adapter keeps the caller's list by reference, so the caller must notify the adapter after
 * changing that list.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cmcm.cloud.common.util.ListUtils;

import java.util.List;

/**
 * 卡片列表的 Adapter
 */
public class CardAdapter extends BaseAdapter {

    private List cards;

    public CardAdapter(List cards) {
        this.cards = cards;
    }

    /**
     * Returns null when the list is null or empty, or when position is at or past its end. List
     * items must be AutoBackupCard objects, or the cast fails.
     */
    public AutoBackupCard getCard(int position) {
        return !ListUtils.isEmpty(cards) && cards.size() > position ? (AutoBackupCard) (cards.get(position)) : null;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(cards) ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoBackupCard card = getCard(position);
        // convertView is never reused for a card; it is returned only when there is no card at the
        // position.
        return card != null ? card.getView() : convertView;
    }
}
