/*
 * Fetches pages of cloud picture records and deletes pictures by server key for one account.
 * requestPictures builds signed form parameters, posts them with a ScanResponseHandler and passes
 * that handler's fields to a ScanCallback. parseBytes and parseStream stream-parse a listing body
 * with JsonReader into a ScanResult, reading each record with readPicture. deletePictures collects
 * non-empty keys, posts them with a DeleteResponseHandler and relays its result to a ListCallback.
 * One SimpleDateFormat instance is shared by every time parse on this object.
 */
package com.cmcm.cloud.backup;

import android.text.TextUtils;

import android.util.JsonReader;
import android.util.JsonToken;
import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.infoc.CloudErrorInfoReport;
import com.cmcm.cloud.transfer.PictureUrls;
import com.cmcm.cloud.transfer.RequestParams;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.transfer.task.FileProcessor;
import com.cmcm.cloud.sync.ListCallback;
import com.cmcm.cloud.sync.ScanCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 解析拉取到的图片列表，并删除指定图片.
 */
public final class PictureListParser {

    /**
     * Server times are read as yyyy-MM-dd HH:mm:ss in the device's default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat
            ("yyyy-MM-dd HH:mm:ss", Locale.US);
    private CloudAccount account;

    /**
     * Leaves account null; only the account-taking constructor is usable from outside.
     */
    private PictureListParser() {
    }

    public PictureListParser(CloudAccount account) {
        this.account = account;
    }
    /**
     * Returns epoch milliseconds, or 0 when the text does not match the pattern. A bad take_time
     * therefore gives creation time 0 instead of failing the record.
     */
    private long parseTime(String dateString) {
        Date date;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            date = null;
            LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
        }
        if (date == null) {
            return 0;
        } else {
            return date.getTime();
        }
    }

    ScanResult parseBytes(byte[] body) {
        // A null or empty body gives null rather than a ScanResult, so callers must tell "no body"
        // apart from a parsed error.
        if (ListUtils.isEmpty(body)) {
            return null;
        }

        return parseStream(new ByteArrayInputStream(body));
    }

    private ScanResult parseStream(InputStream inputStream) {
        InputStreamReader reader = null;
        JsonReader jsonReader = null;
        ScanResult result = new ScanResult(this);
        List<Picture> cloudPictures = new ArrayList<>();
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
            jsonReader = new JsonReader(reader);
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // A JSON null for any field is skipped, leaving that field at its default instead
                // of throwing on a typed read.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                } else if ("minct".equals(name)) {
                    // nextString also accepts a numeric token and returns it as text, so either
                    // form works for minct and maxct.
                    result.syncKey = jsonReader.nextString();
                } else if ("maxct".equals(name)) {
                    result.pageToken = jsonReader.nextString();
                } else if ("error".equals(name)) {
                    int code = jsonReader.nextInt();
                    // 0 stays 0. Other codes go through the scan table, so 7 becomes -300118.
                    if (code != 0) {
                        code = CloudErrorMapper.mapScanError(code);
                    }
                    result.resultCode = code;
                } else if ("data".equals(name)) {
                    readPictures(jsonReader, cloudPictures);
                    // items is set only when a data field is present; otherwise it keeps its
                    // default.
                    result.items = cloudPictures;
                } else if ("end".equals(name)) {
                    result.hasMore = jsonReader.nextBoolean();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (Exception e) {
            result.resultCode = -200115;
            LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(jsonReader);
        }
        return result;
    }

    private Picture readPicture(JsonReader jsonReader) throws IOException {
        Picture picture = new Picture();
        // Every record parsed from the server is marked as already synced.
        picture.setSynced(true);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue();
            } else if ("orientation".equals(name)) {
                try {
                    picture.setWidth(jsonReader.nextInt());
                } catch (Exception e) {
                    LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                }
            } else if ("package_name".equals(name)) {
                picture.setChecksum(jsonReader.nextString());
            } else if ("deleted".equals(name)) {
                try {
                    picture.setTrashed(jsonReader.nextInt());
                } catch (Exception e) {
                    LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
                }
            } else if ("file_name".equals(name)) {
                picture.setLocalPath(jsonReader.nextString());
            } else if ("key".equals(name)) {
                picture.setDescription(jsonReader.nextString());
            } else if ("device".equals(name)) {
                picture.setPath(jsonReader.nextString());
            } else if ("md5".equals(name)) {
                // One md5 feeds three fields: the raw value as the folder, and two suffixed
                // variants from PictureUtil as the md5 and the storage name.
                String md5 = jsonReader.nextString();
                picture.setFolder(md5);
                picture.setMd5(PictureUtil.withSuffixOne(md5));
                picture.setStorageName(PictureUtil.withSuffixTwo(md5));
            } else if ("file_path".equals(name)) {
                picture.setThumbPath(jsonReader.nextString());
            } else if ("take_time".equals(name)) {
                // Text that cannot be parsed becomes 0 through parseTime.
                picture.setCreateTime(parseTime(jsonReader.nextString()));
            } else if ("size".equals(name)) {
                try {
                    picture.setFileSize(jsonReader.nextLong());
                } catch (Exception e) {
                    LogUtils.logWarn(LogModule.scan, "size " + e.getMessage());
                }
            } else if ("md5_slice".equals(name)) {
                picture.setAlbumName(jsonReader.nextString());
            } else {
                //skip value
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return picture;
    }

    /**
     * The signed string is the page token (if any), then 1 or 0 for reverse, then the page size if
     * positive, then user, password, signing key and timestamp. For token "", reverse false and
     * size 50, it starts with "050". limit is sent only when pageSize > 0, matching its presence
     * in the signature.
     */
    private List buildPictureRequest(int pageSize, String pageToken, boolean reverse) {
        String token = account.getPassword();
        String userId = account.getUserName();
        String timestamp = Long.toString(System.currentTimeMillis());
        // A null token is sent as an empty ct value and adds nothing to the signature.
        if (pageToken == null) {
            pageToken = "";
        }
        RequestParams params = RequestParams.create();
        params.add("ct", pageToken);
        params.add("rev", String.valueOf(reverse ? 1 : 0));

        String serverUniqueKeyWithData = "";
        if (!TextUtils.isEmpty(pageToken)) {
            serverUniqueKeyWithData += pageToken;
        }
        serverUniqueKeyWithData += reverse ? 1 : 0;
        if (pageSize > 0) {
            serverUniqueKeyWithData += pageSize;
        }
        long sign = ByteUtils.checksum((serverUniqueKeyWithData + userId + token + CloudConfig.signKey + timestamp).getBytes());
        if (pageSize > 0) {
            params.add("limit", String.valueOf(pageSize));
        }

        params = CloudErrorMapper.addCommonParams(account, params, sign, timestamp);
        return params.getParams();
    }

    /**
     * Signs the JSON key list exactly as it is sent in the list parameter, using the same scheme
     * as DownloadUrlRequest.requestDownloadUrls.
     */
    private List buildDeleteRequest(JSONArray serverUniqueKeys) {
        String token = account.getPassword();
        String userId = account.getUserName();
        String timestamp = Long.toString(System.currentTimeMillis());
        String serverDeleteKeys = serverUniqueKeys.toString();
        long sign = ByteUtils.checksum((serverDeleteKeys + userId + token + CloudConfig.signKey + timestamp).getBytes());
        RequestParams params = RequestParams.create();
        params.add("list", serverDeleteKeys);
        params = CloudErrorMapper.addCommonParams(account, params, sign, timestamp);
        return params.getParams();
    }

    /**
     * op tags the operation in the report; deletePictures passes 3. Category 12 is fixed for all
     * reports from this class.
     */
    void reportError(int op, int code, String msg) {
        new CloudErrorInfoReport().setOpType(op)
                .setCategory(12)
                .setErrCode(code)
                .setErrInfo(msg).report();
    }

    /**
     * When a record's parse throws, the error is logged and skipValue is called before the loop
     * moves on to the next element.
     */
    private void readPictures(JsonReader jsonReader, List<Picture> photos) throws IOException {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            try {
                Picture picture = readPicture(jsonReader);
                photos.add(picture);
            } catch (Exception e) {
                jsonReader.skipValue(); //skip
                LogUtils.logWarn(LogModule.scan, LogUtils.formatException(e));
            }
        }
        jsonReader.endArray();
    }

    /**
     * Execute the picture list request.
     */
    public int requestPictures(int pageSzie, String pageToken, boolean reverse, ScanCallback listener) {
        List params = buildPictureRequest(pageSzie, pageToken, reverse);
        FileProcessor processor = new FileProcessor(account);
        // All callback arguments come from the handler once postData has returned, and the
        // method's return value is the same result code.
        ScanResponseHandler handler = new ScanResponseHandler(this);
        processor.postData(PictureUrls.RESTORE_URL, params, 0, handler);
        if (listener != null) {
            listener.onResult(handler.getResultCode(), handler.getServerMessage(),
                    handler.getServerKey(), handler.hasMore(), handler.getItems());
        }
        return handler.getResultCode();
    }

    public int deletePictures(List<String> serverKeys, ListCallback callback) {
        JSONArray deleteKeysArray = new JSONArray();
        for (String serverUniqueKey : serverKeys) {
            // Empty keys are reported with op 3 and code -2200010 and left out; the remaining keys
            // still go through.
            if (TextUtils.isEmpty(serverUniqueKey)) {
                reportError(3, -2200010,
                        "ServerUniqueKey is null");
                continue;
            }
            try {
                deleteKeysArray.put(serverUniqueKey);
            } catch (Exception e) {
                String message = LogUtils.formatException(e);
                LogUtils.logWarn(LogModule.delete, message);
                reportError(3,
                        -2200010, message);
            }
        }
        // If every key was empty, returns -100100 with no request and no callback.
        if (deleteKeysArray.length() <= 0) {
            return -100100;
        }

        List headers = buildDeleteRequest(deleteKeysArray);
        FileProcessor processor = new FileProcessor(account);
        DeleteResponseHandler handler = new DeleteResponseHandler(this);
        processor.postData(PictureUrls.DELETE_URL, headers, 0, handler);
        if (callback != null) {
            // The keys the ListCallback receives come from the handler's failed items.
            callback.onResult(handler.getResultCode(), handler.getFailedItems());
        }
        return handler.getResultCode();
    }
}
