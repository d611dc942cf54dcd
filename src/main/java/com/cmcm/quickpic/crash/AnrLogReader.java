/*
 * Scans the system ANR trace directory for records that belong to this app's package and hands
 * each new one to a callback. reportAnrs walks every readable file and uses AnrRecord to find
 * record headers. It then gathers each trace body, wraps it with formatReport and a CRC32 key, and
 * finally stores the newest reported time through the handler's ANR reporter so later scans skip
 * what was already delivered.
 */
package com.cmcm.quickpic.crash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.zip.CRC32;

import com.cmcm.cloud.common.context.AppContext;

public class AnrLogReader {
    /**
     * The same text always gives the same key, so identical traces share an anrkey. The bytes use
     * the platform default charset.
     */
    private static long checksum(String reportText) {
        CRC32 crc32 = new CRC32();
        crc32.update(reportText.getBytes());
        return crc32.getValue();
    }

    public static void reportAnrs(CrashHandler handler, AnrCallback callback) {
        // Only records stamped later than this are reported. The value rises as records are
        // delivered, so within one scan a record older than one already sent from another file is
        // also skipped.
        long oldANRTime = handler.getAnrReporter().getLastAnrTraceTime();
        File[] anrFiles = new File("/data/anr/").listFiles();
        String processName = AppContext.getContext().getPackageName();
        if (anrFiles != null) {
            for (File file : anrFiles) {
                if (file.canRead()) {
                    BufferedReader in = null;
                    try {
                        in = new BufferedReader(new FileReader(file), 1024);
                        // One file can hold several records. read returns null at end of file,
                        // which ends this loop.
                        while (true) {
                            AnrRecord record = AnrRecord.read(in);
                            if (record != null) {
                                if (record.matchesProcess(processName)) {
                                    long timestamp = record.getTime();
                                    if (timestamp > oldANRTime) {
                                        StringBuilder report = new StringBuilder();
                                        // The body runs until end of file or the next line
                                        // starting with five dashes; that closing line is consumed
                                        // here.
                                        while (true) {
                                            String line = in.readLine();
                                            if (line == null) {
                                                break;
                                            } else if (line.startsWith("-----")) {
                                                break;
                                            } else {
                                                report.append(line).append("\r\n");
                                            }
                                        }
                                        callback.onReport(formatReport(report.toString()));
                                        oldANRTime = timestamp;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // unreadable or malformed trace files are skipped
                    } catch (OutOfMemoryError oom) {
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
        // Saved once after all files, so a failure partway through one file still keeps the times
        // of records already sent.
        handler.getAnrReporter().setLastAnrTraceTime(oldANRTime);
    }

    private static String formatReport(String reportText) {
        StringBuilder rs = new StringBuilder();
        rs.append("-----thread info-----\n");
        rs.append(reportText).append("\n\n");
        rs.append("-----anrkey-----\n");
        rs.append("anrkey=").append(checksum(reportText)).append("\n\n");
        return rs.toString();
    }
}
