/*
 * Parses a server reply into a result code and a server time, both 0 until set.
 */
package com.cmcm.common.kinfoc;

import android.text.TextUtils;

public class SendResult {

    public long time = 0;
    public int result = 0;

    // Expects the lines "[common]", "result=..." and "time=...".
    public static SendResult parse(String resultStr) {
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }

        // Splits on CRLF only; SendTask rejoins lines with CRLF before calling.
        String[] lines = resultStr.split("\r\n");
        SendResult result = new SendResult();
        // With fewer than three lines the defaults are returned, not null; lines past the third
        // are ignored.
        if (lines != null && lines.length >= 3) {
            if (!lines[0].equals("[common]")) {
                return null;
            } else if (lines[1].startsWith("result=")) {
                String resultText = lines[1].substring("result=".length()).trim();
                try {
                    // An unparsable number keeps result at 0; for example, "result= 1 " trims to
                    // 1.
                    result.result = Integer.parseInt(resultText);
                } catch (NumberFormatException e) {
                }
            } else {
                return null;
            }
            if (lines[2].startsWith("time=")) {
                String timeText = lines[2].substring("time=".length()).trim();
                result.time = KinfocUtils.parseTime(timeText);
            } else {
                return null;
            }
        }
        return result;
    }
}
