/*
 * Translates numeric error codes from server JSON replies into the client's negative error codes.
 * mapCommonError holds the shared table. mapDownloadError and mapScanError consult it first and
 * use their own extra cases only when it returns the catch-all -300100. mapServerError is the
 * shared table alone. addCommonParams appends the account and client fields, the timestamp and the
 * checksum that the download-URL, list and delete requests in this package all send.
 */
package com.cmcm.cloud.backup;

import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.transfer.RequestParams;
import com.cmcm.cloud.network.transfer.account.CloudAccount;

public class CloudErrorMapper {

    /**
     * Example: code 8 is not in the shared table, so it falls through to the switch and yields
     * -300108. Code 1 comes straight from the shared table as -300101.
     */
    public static int mapDownloadError(int code) {
        int error = -300100;
        // -300100 from the shared table means the code was not recognized there, which lets the
        // switch below add download-specific codes. A code unknown to both tables stays -300100.
        int common = mapCommonError(code);
        if (common == -300100) {
            switch (code) {
                case 8:
                    error = -300108;
                    break;
                case 9:
                    error = -300107;
                    break;
                default:
                    break;
            }
        } else {
            error = common;
        }
        return error;
    }

    /**
     * Mutates and returns the same params object, so callers can chain or reassign. Callers
     * compute sign over a string ending in this same timestamp value, so pass the exact string
     * used there.
     */
    public static RequestParams addCommonParams(CloudAccount account, RequestParams params, long sign, String timestamp) {
        params.add("user", account.getUserName())
                .add("token", account.getPassword())
                .add("uuid", CloudConfig.uuid)
                .add("cv", String.valueOf(CloudConfig.VERSION_CODE))
                .add("cnl", CloudConfig.channel)
                .add("tstamp", timestamp)
                .add("vc", Long.toString(sign));

        return params;
    }

    /**
     * Same two-step lookup as mapDownloadError but with scan-specific extras: 7 becomes -300118
     * and 8 becomes -300108, while 3 comes from the shared table as -300103.
     */
    public static int mapScanError(int code) {
        int error = -300100;
        int common = mapCommonError(code);
        if (common == -300100) {
            switch (code) {
                case 7:
                    error = -300118;
                    break;
                case 8:
                    error = -300108;
                    break;
                default:
                    break;
            }
        } else {
            error = common;
        }
        return error;
    }

    /**
     * Codes 1 to 6 map to -300101 through -300106 and 9 maps to -300107. Anything else, including
     * 0, 7, 8 and negative values, becomes -300100, so callers check for 0 before mapping.
     */
    public static int mapCommonError(int code){
        int error;
        switch (code) {
            case 1:
                error = -300101;
                break;
            case 2:
                error = -300102;
                break;
            case 3:
                error = -300103;
                break;
            case 4:
                error = -300104;
                break;
            case 5:
                error = -300105;
                break;
            case 6:
                error = -300106;
                break;
            case 9:
                error = -300107;
                break;
            default:
                error = -300100;
                break;

        }

        return error;
    }

    /**
     * Exposes the shared table directly, with no operation-specific extras.
     */
    public static int mapServerError(int code) {
        return mapCommonError(code);
    }
}
