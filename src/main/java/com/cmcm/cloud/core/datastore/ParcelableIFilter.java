/*
 * Makes a query filter parcelable in one of two modes. Wrapping a live filter forwards every
 * getter to it and writes its current values. Built from a Parcel, it holds the read values
 * instead. Both sides use the same field order: tables, where clause, arguments, order and label.
 * The label travels in the limitClause field.
 */
package com.cmcm.cloud.core.datastore;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableIFilter implements Parcelable, QueryFilter {
    /**
     * The creator Android needs to rebuild this type from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableIFilter> CREATOR = new FilterCreator();

    private QueryFilter delegate;

    private String[] tables;
    private String selection;
    private String[] selectionArgs;
    private String orderBy;
    private String limitClause;

    public ParcelableIFilter(QueryFilter filter) {
        this.delegate = filter;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing either order breaks the round
     * trip.
     */
    public ParcelableIFilter(Parcel in) {
        {
            // readArray returns Object[], so each element is cast back to String.
            Object[] objs = in.readArray(String.class.getClassLoader());
            String[] target = new String[objs.length];
            int i = 0;
            for (Object v : objs)
                target[i++] = (String) v;

            this.tables = target;
        }
        this.selection = in.readString();
        {
            Object[] objs = in.readArray(String.class.getClassLoader());
            // A null argument array is kept as null, which matches filters whose getArgs returns
            // null.
            if (objs != null) {
                String[] target = new String[objs.length];
                int i = 0;
                for (Object v : objs)
                    target[i++] = (String) v;
                this.selectionArgs = target;
            }
        }
        this.orderBy = in.readString();
        // The written label is read into limitClause, which getLabel returns when there is no
        // delegate.
        this.limitClause = in.readString();
    }

    @Override
    public String getLabel() {
        // Each getter prefers the delegate and only falls back to parcel-read fields when none is
        // wrapped.
        return delegate != null ? delegate.getLabel() : limitClause;
    }

    @Override
    public String[] getTables() {
        return delegate != null ? delegate.getTables() : tables;
    }

    @Override
    public String getWhereClause() {
        return delegate != null ? delegate.getWhereClause() : selection;
    }

    @Override
    public String[] getArgs() {
        return delegate != null ? delegate.getArgs() : selectionArgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getOrderBy() {
        return delegate != null ? delegate.getOrderBy() : orderBy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (delegate != null) {
            dest.writeArray(delegate.getTables());
            dest.writeString(delegate.getWhereClause());
            dest.writeArray(delegate.getArgs());
            dest.writeString(delegate.getOrderBy());
            dest.writeString(delegate.getLabel());
        } else {
            dest.writeArray(tables);
            dest.writeString(selection);
            dest.writeArray(selectionArgs);
            dest.writeString(orderBy);
            dest.writeString(limitClause);
        }
    }

}
