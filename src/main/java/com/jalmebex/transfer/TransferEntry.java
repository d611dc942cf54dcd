/*
 * Plain holder for one transferred file's name, URI and size.
 */
package com.jalmebex.transfer;

import android.net.Uri;

public class TransferEntry {
    public String name;
    public Uri uri;
    public long size;
}
