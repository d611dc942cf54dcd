package com.cmcm.common.kinfoc;

import android.text.TextUtils;

public class SendResult {

    public long time = 0;
    public int result = 0;

    // Expects the lines "[common]", "result=..." and "time=...".
    public static SendResult parse(String resultStr) {
        // Returns null for empty input, a wrong first line, or a missing result= or time= line.
        // Input with fewer than three lines returns a result with both fields 0. An unparsable
        // result number leaves result at 0, which SendTask treats as failure. For example,
        // "[common]\r\nresult=1\r\ntime=5" gives result 1.
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }

        String[] list = resultStr.split("\r\n");
        SendResult result = new SendResult();
        if (list != null && list.length >= 3) {
            if (!list[0].equals("[common]")) {
                return null;
            } else if (list[1].startsWith("result=")) {
                String rst = list[1].substring("result=".length()).trim();
                try {
                    result.result = Integer.parseInt(rst);
                } catch (NumberFormatException e) {
                }
            } else {
                return null;
            }
            if (list[2].startsWith("time=")) {
                String t = list[2].substring("time=".length()).trim();
                result.time = KinfocUtils.parseTime(t);
            } else {
                return null;
            }
        }
        return result;
    }
}
