/*
 * Asynchronous check that the engine's core service is bound: onPreExecute reports onStart,
 * checkBind binds and waits if needed, and onPostExecute reports the result through onFinish.
 * CheckBindListener uses the task object as its lock and reads waitTimedOut to decide whether to
 * wake it.
 */
package com.cmcm.cloud.engine.backup;

import com.jalmebex.ui.backup.storagetips.BaseAsyncTask;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;

public class CheckBindTask extends BaseAsyncTask{

    private CheckBindCallback callback = null;

    /**
     * Set once the wait in checkBind ends, whether woken or timed out, and cleared in
     * onPostExecute; while it is true the listener does not notify.
     */
    boolean waitTimedOut = false;

    public CheckBindTask(CheckBindCallback callback) {
        super();
        this.callback = callback;
    }

    protected Boolean checkBind(Void... params) {
        // Without a callback the check neither binds nor waits and returns false.
        if (callback == null) {
            return false;

        }
        if (!EngineEntry.isCoreBound()) {
            //没有绑定
            BindHelper.bindCoreService(new CheckBindListener(this));
            synchronized (CheckBindTask.this) {
                try {
                    // Blocks at most 10,000 ms (10*1000) for the listener's notify; the bound
                    // state is then read again from EngineEntry rather than taken from the
                    // listener.
                    CheckBindTask.this.wait(10*1000);
                } catch (Exception e) {
                }
            }

            // 等待结束后不再唤醒本任务
            waitTimedOut = true;
        }

        Boolean bound = EngineEntry.isCoreBound();

        // 记录绑定失败
        if (!bound) {
            LogUtils.logWarn(LogModule.task,"bind error");
        }

        return bound;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return checkBind((Void[])params);
    }


    protected void onPostExecute(Boolean bindResult) {
        super.onPostExecute(bindResult);
        if (callback != null) {
            callback.onFinish(bindResult);
        }
        waitTimedOut = false;
    }


    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((Boolean)result);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }


}
