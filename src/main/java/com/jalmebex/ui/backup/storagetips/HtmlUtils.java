/*
 * Turns an HTML string into styled text. If Html.fromHtml returns null, or its class or method is
 * missing at runtime, it wraps the raw string as plain text instead.
 */
package com.jalmebex.ui.backup.storagetips;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public class HtmlUtils
{
    public static Spanned fromHtml(final String html) {
        // Every branch returns on the first pass, so the loop never repeats.
        while (true) {
            Spanned spanned;
            try {
                spanned = Html.fromHtml(html);
                if (spanned != null) {
                    return spanned;
                }
            }
            catch (NoClassDefFoundError noClassDefFoundError) {
                spanned = new SpannableString(html);
                return spanned;
            }
            catch (NoSuchMethodError noSuchMethodError) {}
            spanned = new SpannableString(html);
            return spanned;
        }
    }
}
