/*
 * Holds a transfer's total length, fixed at construction. It also keeps an index that defaults to
 * -1 and a changeable chunk size that defaults to 64.
 */
package com.cmcm.cloud.net.transfer;

public class TransferTask {
	/** 索引标识 */
	protected int index = -1;

	/** 传输单元 */
	protected int chunkSize = 64;

	/** 文件大小 */
	protected long totalLength;

	public TransferTask(long total) {
		this.totalLength = total;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}
}
