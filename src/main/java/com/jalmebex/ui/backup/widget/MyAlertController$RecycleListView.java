package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView carrying a recyclable flag. Every constructor sets the flag to true, and it can be
 * cleared later.
 */
public class MyAlertController$RecycleListView extends ListView
{

    public MyAlertController$RecycleListView(Context context)
    {
        super(context);
        recyclable = true;
    }

    public MyAlertController$RecycleListView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        recyclable = true;
    }

    public MyAlertController$RecycleListView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        recyclable = true;
    }

    boolean recyclable;
}
