/*
 * String helpers for report columns: URL encoding, length limits and newline removal.
 * encodeTruncated combines encodeUrl and truncate, then moves the cut back so the result is still
 * a valid encoding.
 */
package com.cmcm.quickpic.report;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextUtil {
    /**
     * Returns "" for null or empty input. URLEncoder encodes a space as '+' and other bytes
     * outside its safe set as %XX.
     */
    public static String encodeUrl(String text) {
        String encodeStr = "";
        if (!TextUtils.isEmpty(text)) {
            try {
                encodeStr = URLEncoder.encode(text,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodeStr;
    }

   /**
    * Example: "é" encodes to "%C3%A9", with maxLength 5 the cut is "%C3%A". The last '%' is at 3,
    * which is past 5-3, so end becomes 3. There url has '%' followed by 'A', so end drops to 0 and
    * the result is "".
    */
   public static String encodeTruncated(String url, int maxLength) {
       url = TextUtil.encodeUrl(url);
       String cut = TextUtil.truncate(url, maxLength);
       int end = cut.length();
       if (end < url.length()) {
           // Never end inside a %XX escape or inside a multi-byte UTF-8 sequence.
           int pct = cut.lastIndexOf('%');
           if (pct >= 0 && pct > end - 3) {
               end = pct;
           }
           while (end >= 3 && url.charAt(end) == '%' && "89AB".indexOf(url.charAt(end + 1)) >= 0) {
               end -= 3;
           }
       }
       return url.substring(0, end);
   }

   public static String removeNewlines(String text) {
       if (TextUtils.isEmpty(text)) {
           return "";
       }
       return text.replace("\n", "");
   }

   /**
    * Returns "" for null or empty input. A negative maxLength makes substring throw, so the result
    * is also "".
    */
   public static String truncate(String text, int maxLength) {
       if (TextUtils.isEmpty(text)) {
           return "";
       }
       if (text.length() > maxLength) {
           try {
               text = text.substring(0, maxLength);
           } catch (IndexOutOfBoundsException e) {
               text = "";
               e.printStackTrace();
           }
       }
       return text;
   }
}
