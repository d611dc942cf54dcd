/*
 * Bridges the remote scan callback stub to a local ScanControllerListener, renaming each callback
 * and reordering some arguments on the way. The three list callbacks convert Item entries to their
 * media info through toItemModels before passing them on.
 */
package com.cmcm.cloud.engine.provider;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ScanControllerListener;
import com.cmcm.cloud.engine.callback.ScanManagerCallbackStub;
import com.cmcm.cloud.engine.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns scan manager callbacks into ScanControllerListener calls. Every callback returns 0 and does
 * nothing while the listener is null.
 */
class ScanListenerAdapter extends ScanManagerCallbackStub
{
	private ScanControllerListener listener;

	public ScanListenerAdapter(ScanControllerListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Casts each element to Item and collects the getMediaInfo results in order. A null list
	 * throws NullPointerException, and an empty list gives an empty result.
	 */
	private List toItemModels(List items)
	{
		List ret = new ArrayList();
		Item entry = null;
		for (Object item : items)
		{
			entry = ((Item) item);
			ret.add(entry.getMediaInfo());
		}
		return ret;
	}

	@Override
	public int getScanState(int state)
	{
		if (listener != null)
		{
			listener.onStart(state);
		}
		return 0;
	}

	/**
	 * The arguments are swapped: succ goes first and kind second in onComplete.
	 */
	@Override
	public int getProgress(int kind, int succ)
	{
		if (listener != null)
		{
			listener.onComplete(succ, kind);
		}
		return 0;
	}

	/**
	 * Also reordered: catalog is passed first, then kind, then total. The log line runs even when
	 * there is no listener.
	 */
	@Override
	public int getCount(int kind, int catalog, int total)
	{
		LogUtils.logDebug(LogModule.task, "onScanEnd : cat "+catalog);
		if (listener != null)
		{
			listener.onItemFound(catalog, kind, total);
		}
		return 0;
	}

	/**
	 * reportItems, reportChanges and reportBatch have the same shape and differ only in which
	 * listener method receives the converted list: onBatchFound, onBatchDone or onBatchError.
	 */
	@Override
	public int reportItems(int action, int catalog, List items)
	{
		if (listener != null)
        {
            listener.onBatchFound(action, catalog, toItemModels(items));
        }
		return 0;
	}

	@Override
	public int getResult(int id, int state)
	{
		if (listener != null)
		{
			listener.onProgress(id, state);
		}
		return 0;
	}

	@Override
	public int reportChanges(int action, int catalog, List items)
	{
		if (listener != null)
        {
            listener.onBatchDone(action, catalog, toItemModels(items));  // reportChanges carries ScanCallbackDispatcher.onBatchDone
        }
		return 0;
	}

	@Override
	public int reportBatch(int action, int catalog, List items)
	{
		 if (listener != null)
        {
            listener.onBatchError(action, catalog, toItemModels(items));  // reportBatch carries ScanCallbackDispatcher.onBatchError
        }
		return 0;
	}

}
