package com.cmcm.quickpic.crash;

import java.util.zip.CRC32;

/**
 * The dump key names a kind of crash: the CRC32 of the exception classes and the frames of the
 * whole cause chain, without messages or line numbers, so the same fault in another build or with
 * other data gets the same key.
 */
public class DumpKeyCalculator {

    public static String calculate(Throwable tr) {
        StringBuilder sb = new StringBuilder();
        while (tr != null) {
            sb.append(tr.getClass().getName()).append('\n');
            for (StackTraceElement element : tr.getStackTrace()) {
                sb.append(element.getClassName()).append('.').append(element.getMethodName()).append('\n');
            }
            tr = tr.getCause();
        }
        CRC32 crc32 = new CRC32();
        crc32.update(sb.toString().getBytes());
        return Long.toString(crc32.getValue());
    }
}
