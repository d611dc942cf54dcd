/*
 * A plain holder for one reading filled by MemoryInfoReader, with memory sizes in bytes.
 */
package com.jalmebex.memory;

public class MemorySnapshot {
    public long availMem;
    public long totalMem;
    public long threshold;
    public boolean lowMemory;
}
