/*
 * Orders transfer items by size, largest first, by casting each argument to TransferItem.
 */
package com.jalmebex.transfer;

import java.util.Comparator;

class SizeComparator implements Comparator {
    final TransferFragment fragment;

    SizeComparator(TransferFragment transferFragment) {
        super();
        this.fragment = transferFragment;
    }

    public int compareDescending(TransferItem left, TransferItem right) {
        // Arguments are swapped so the bigger size sorts earlier: sizes 5 and 9 give a positive
        // result, placing the 9 first.
        return Long.compare(right.getSize(), left.getSize());
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareDescending((TransferItem) first, (TransferItem) second);
    }
}
