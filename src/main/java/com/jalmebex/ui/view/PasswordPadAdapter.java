/*
 * Supplies one key view for each entry of PasswordView.KEYS to a list or grid view. Each view
 * shows its key character and is tagged with it, so the one shared click listener can tell which
 * key was pressed.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmebex.PicFolder.R;

class PasswordPadAdapter extends BaseAdapter {

    final PasswordView passwordView;
    final OnClickListener keyListener;

    PasswordPadAdapter(PasswordView passwordView, OnClickListener keyListener) {
        this.passwordView = passwordView;
        this.keyListener = keyListener;
    }

    public int getCount() {
        return PasswordView.KEYS.length;
    }

    public Object getItem(int position) {
        return PasswordView.KEYS[position];
    }

    public long getItemId(int position) {
        // The key character doubles as its item id, and getView casts the id back to char.
        return PasswordView.KEYS[position];
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keyView;
        if (convertView == null) {
            Context context = passwordView.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // The listener is attached only on first inflation; recycled views already carry it,
            // so only their text and tag change below.
            keyView = (TextView) inflater.inflate(R.layout.pin_code, null);
            keyView.setOnClickListener(keyListener);
        } else {
            keyView = (TextView) convertView;
        }

        char d = (char)getItemId(position);
        keyView.setText(Character.toString(d));
        // The tag holds the key as a boxed Character for whatever handles the click.
        keyView.setTag(d);
        return keyView;
    }

}
