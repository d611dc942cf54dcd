/*
 * Holds every setting of a custom alert dialog as public fields that a builder fills in, then
 * copies them onto a MyAlertController in one pass through apply. apply sets the title, padding,
 * buttons and flags. When items, a cursor or an adapter is present, it calls buildListView, which
 * picks an adapter, inflates the list view and wires click listeners. Those listeners and adapters
 * keep reading and writing these same fields, such as checkedItems and the listeners, so the
 * params object stays shared with them while the dialog is shown.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.jalmebex.PicFolder.R;

public class AlertParams {

    /**
     * Per-item checked flags parallel to items for multi-choice lists. CheckedArrayAdapter reads
     * them to pre-check rows, and MultiChoiceClickListener updates them in place on each tap, so
     * the array must cover every list position.
     */
    public boolean[] checkedItems;
    public boolean draggable = true;
    public boolean hasExtraPadding = true;
    public boolean hasScrollbar = true;
    /**
     * When set, the list is built from this cursor instead of items or adapter. labelColumn
     * supplies the row text. valueColumn is read only by the multi-choice cursor adapter, where a
     * value of 1 means checked.
     */
    public Cursor cursor;
    public String labelColumn;
    public String valueColumn;
    public View customTitleView;
    public View customView;
    public boolean customViewFlag;
    public DialogInterface.OnCancelListener cancelListener;
    public boolean cancelable;
    public DialogInterface.OnKeyListener keyListener;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public CharSequence neutralButtonText;
    public boolean forceCancelable;
    public int viewPaddingLeft;
    public int viewPaddingTop;
    public int viewPaddingRight;
    public int viewPaddingBottom;
    public DialogInterface.OnClickListener itemClickListener;
    public CharSequence title;
    public int gravity = Gravity.CENTER;
    public int iconResId = 0;
    public boolean isBackground;
    public boolean useCustomTitle = false;
    public boolean isTitleOverlay;
    /**
     * Per-button dismiss flags. apply copies them onto the controller, where ButtonClickListener
     * reads them to decide whether a click also closes the dialog.
     */
    public boolean positiveButtonDismisses = true;
    public boolean negativeButtonDismisses = true;
    public boolean neutralButtonDismisses = true;
    public CharSequence message;
    public CharSequence[] items;
    public boolean multiChoice;
    public boolean forceCheckBox;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public AdapterView.OnItemSelectedListener itemSelectedListener;
    public boolean useCustomViewPadding = false;
    public boolean singleChoice;
    /**
     * Copied as is to controller.checkedItem by buildListView; it stays -1 unless the builder sets
     * it.
     */
    public int checkedItem = -1;
    public boolean scrollable;
    public boolean showHeader;
    public boolean showIcon;
    public boolean showTitleDivider;
    public CharSequence subtitle;
    /**
     * Passed to controller.setPadding2 as (horizontal, vertical), in that order, on every apply.
     */
    public int paddingVertical = 16;
    public int paddingHorizontal = 18;
    public int iconId;
    /**
     * Both are set once in the constructor. The inflater also inflates rows for
     * CheckedCursorAdapter.
     */
    public final Context context;
    public final LayoutInflater inflater;
    public ListViewPreparer listViewPreparer;
    public ListAdapter adapter;

    /**
     * Picks the list adapter. In multi-choice, items use CheckedArrayAdapter, a cursor uses
     * CheckedCursorAdapter, and any supplied adapter is ignored. Otherwise a cursor wins over
     * adapter, which wins over items. The adapter is handed to the controller, not set on the list
     * here.
     */
    private void buildListView(MyAlertController controller) {
        MyAlertController.RecycleListView listView = (MyAlertController.RecycleListView) inflater.inflate(R.layout.select_dialog, null);
        ListAdapter listAdapter;
        if (multiChoice) {
            if (cursor == null)
                listAdapter = new CheckedArrayAdapter(this, context, R.layout.select_dialog_multichoice, R.id.text1, items,
                        listView);
            else {
                listAdapter = new CheckedCursorAdapter(this, context, cursor, false,
                        listView);
            }
        } else {
            // Row layout for the non-multi-choice case: the single-choice layout when singleChoice
            // is set, the plain item layout otherwise. It is used by both ArrayAdapter and
            // SimpleCursorAdapter.
            int listSelector;
            if (singleChoice) {
                listSelector = R.layout.select_dialog_singlechoice;
            } else {
                listSelector = R.layout.select_dialog_item;
            }
            // Example: with cursor and adapter both null and items {"A","B"}, this gives an
            // ArrayAdapter of two rows bound to R.id.text1. With a cursor set, labelColumn is
            // mapped onto R.id.text1 instead.
            listAdapter = cursor == null ? adapter != null ? adapter : new ArrayAdapter(context, listSelector,
                    R.id.text1, items) : new SimpleCursorAdapter(context, listSelector, cursor, new String[]{labelColumn},
                    new int[]{R.id.text1});
        }

        // The preparer sees the freshly inflated list before any listener or choice mode is
        // attached, so the settings below can overwrite what it sets for those.
        if (listViewPreparer != null) {
            listViewPreparer.prepare(listView);
        }

        controller.listAdapter = listAdapter;
        controller.checkedItem = checkedItem;
        // Only one item-click listener is attached. itemClickListener takes precedence, so a
        // multiChoiceListener set alongside it is never called.
        if (itemClickListener != null) {
            listView.setOnItemClickListener(new SingleChoiceClickListener(this, controller));
        } else if (multiChoiceListener != null) {
            listView.setOnItemClickListener(new MultiChoiceClickListener(this, listView,
                    controller));
        }

        if (itemSelectedListener != null) {
            listView.setOnItemSelectedListener(itemSelectedListener);
        }

        // singleChoice is checked first, so setting both flags gives single-choice mode. With
        // neither flag, the list keeps its default mode.
        if (singleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (multiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        // hasScrollbar is stored in the list's recyclable field.
        listView.recyclable = hasScrollbar;
        controller.listView = listView;
    }

    /**
     * cancelable starts true; every other setting keeps its field default until the builder
     * changes it.
     */
    public AlertParams(Context context) {
        this.context = context;
        cancelable = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Expects a fresh controller; DialogBuilder.create calls it right after constructing the
     * dialog.
     */
    public void apply(MyAlertController controller) {
        // A custom title view replaces the whole title block, so the gravity, title, title wrap,
        // message and logo settings are all skipped in that case.
        if (customTitleView != null) {
            controller.setCustomTitle(customTitleView);
        } else {
            controller.setGravity(gravity);
            if (title != null) {
                controller.setTitle(title);
            }
            controller.setTitleWrap(useCustomTitle);
            // message goes to the controller's subtitle, and subtitle, below, goes to its message.
            if (message != null) {
                controller.setSubTitle(message);
            }
            controller.setShowLogo(showHeader);
        }

        // These five calls run on every apply, so the field defaults, for example setPadding2(18,
        // 16), always reach the controller.
        controller.setCustomPadding(showIcon);
        controller.setFullPadding(showTitleDivider);
        controller.setPadding2(paddingHorizontal, paddingVertical);
        controller.setNegativeEnabled(hasExtraPadding);
        controller.setPositiveWarning(scrollable);

        if (subtitle != null) {
            controller.setMessage(subtitle);
        }

        if (positiveButtonText != null) {
            // A dismiss flag is stored only for buttons that have text.
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            // The positive flag lands in controller.cancelable, the negative in positiveEnabled
            // and the neutral in neutralEnabled. ButtonClickListener reads the same three fields,
            // so these pairings must be changed together.
            controller.cancelable = positiveButtonDismisses;
        }

        if (negativeButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            controller.positiveEnabled = negativeButtonDismisses;
        }

        if (neutralButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
            controller.neutralEnabled = neutralButtonDismisses;
        }

        if (forceCancelable) {
            controller.setCancelable(true);
        }

        // Any one of the three sources is enough to build a list; with none, no list view is
        // created.
        if (items != null || cursor != null || this.adapter != null) {
            buildListView(controller);
        }

        // With useCustomViewPadding set, the four explicit padding values are passed; otherwise
        // the view is set without them. customViewFlag is applied only when a custom view exists.
        if (customView != null) {
            if (useCustomViewPadding) {
                controller.setCustomView(customView, viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom);
            } else {
                controller.setView(customView);
            }
            controller.setViewNoPadding(customViewFlag);
        }

        // Copied unconditionally on every apply, so these four controller fields always take the
        // params' values.
        controller.customBackgroundTransparent = forceCheckBox;
        controller.useAltLayout = isBackground;
        controller.resizeEnabled = isTitleOverlay;
        controller.buttonMinHeight = iconId;
    }
}
