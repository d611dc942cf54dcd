/*
 * Reads the reply to a cloud delete request. The transport code is stored first and stays the
 * result when the body is null or empty. Otherwise the JSON is parsed. A non-zero "error" is
 * logged and mapped, while zero gives 0 and collects each "fails" entry into failedItems.
 * Malformed JSON gives -200115, which is also passed to the owning PictureListParser's reportError
 * together with the exception text.
 */
package com.cmcm.cloud.backup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.cloud.common.util.ByteUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.transfer.task.UploadCallback;

class DeleteResponseHandler implements UploadCallback {
    	private int resultCode;
        /**
         * Never cleared, so a handler that receives two replies holds the failures from both.
         */
        private List failedItems;

        public DeleteResponseHandler(PictureListParser parser) {
            owner = parser;
            
            failedItems = new ArrayList();
        }
        
        public List getFailedItems() {
            return failedItems;
        }

        @Override
        public void onResult(int resultCode, HttpResponseBody output) {
            byte data[];
            data = output.getData();
            // With a null or empty body, this transport code is the final result.
            this.resultCode = resultCode;

            if (data != null && data.length > 0) {
                String json = ByteUtils.bytesToString(data, "UTF-8");

                try {
                    JSONObject root = new JSONObject(json);

                    // getInt throws if "error" is missing or not numeric, which lands in the catch
                    // below as -200115.
                    int error = root.getInt("error");

                    if (error != 0) {
                    	LogUtils.logWarn(LogModule.delete, "delete cloud items , server return code : " + error);
                        this.resultCode = CloudErrorMapper.mapServerError(error);

                    } else {
                        JSONArray failArray = root.optJSONArray("fails");
                        // Items are added only on success; a server error leaves the list as it
                        // was.
                        if (failArray != null && failArray.length() > 0) {
                            for (int i = 0; i < failArray.length(); i++) {
                                failedItems.add(failArray.getString(i));
                            }
                        }
                        this.resultCode = 0;
                    }

                } catch (JSONException e) {
                	String errorDescription = LogUtils.formatException(e);
                    
                    LogUtils.logWarn(LogModule.delete, "解析json信息异常, 异常信息:" + errorDescription);
                    
                    this.resultCode = -200115;
                    
                    owner.reportError(3, this.resultCode, "delete cloud fail,msg:" + errorDescription);
                }
            }
        }

        @Override
        public void onStart() {
        }

        public int getResultCode() {
            return resultCode;
        }
        final PictureListParser owner;
    }
