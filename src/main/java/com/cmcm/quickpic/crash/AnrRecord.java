/*
 * Parses one ANR trace record: a header line that starts with five dashes and names a pid, plus
 * the line after it. The record time and the process name are read from these two lines.
 */
package com.cmcm.quickpic.crash;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

class AnrRecord {
    final String detailLine;
    final String header;

    private AnrRecord(String header, String detailLine) {
        this.header = header;
        this.detailLine = detailLine;
    }

    /**
     * Returns null when the stream ends before a header or before the line that follows it. Lines
     * before the header are discarded.
     */
    static AnrRecord read(BufferedReader in) throws IOException {
        String headerLine = null;
        while (true) {
            String line = in.readLine();
            if (line == null) {
                break;
            } else if (line.startsWith("-----") && line.contains("pid")) {
                headerLine = line;
                break;
            }
        }
        String detailLine = headerLine != null ? in.readLine() : null;
        return (headerLine == null || detailLine == null) ? null : new AnrRecord(headerLine, detailLine);
    }

    long getTime() {
        long time = 0;
        // Takes the text after the first "at" up to the next five dashes and parses it in the
        // default time zone. A parse failure yields 0. If no closing dashes follow, substring
        // throws, and reportAnrs then abandons that file.
        int pos = this.header.indexOf("at");
        if (pos != -1) {
            String timeText = this.header.substring(pos + 2, this.header.indexOf("-----", pos + 2)).trim();
            try {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeText).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    boolean matchesProcess(String processName) {
        boolean matches = false;
        int pos = this.detailLine.indexOf(58);
        if (pos == -1) {
            return false;
        }
        String name = this.detailLine.substring(pos + 1).trim();
        if (!name.startsWith(processName)) {
            return false;
        }
        int nameLength = name.length();
        int processNameLength = processName.length();
        // Matches the exact name, or the name followed by whitespace. For package com.a, the name
        // "com.a:svc" fails because ':' is not whitespace.
        if (nameLength == processNameLength || (nameLength > processNameLength && Character.isWhitespace(name.codePointAt(processNameLength)))) {
            matches = true;
        }
        return matches;
    }
}
