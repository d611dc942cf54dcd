/*
 * A labelled wall-clock timestamp in milliseconds, taken at construction and tied to its owning
 * Tracer.
 */
package app.lg.event;

public class TraceMark {
	final Tracer owner;
	
	// some label
	public String label = "";
	// absolute clock-time.
	public long time = 0;
	
	public TraceMark(Tracer owner, String label) {
		super();
		this.owner = owner;
		this.label = label;
		this.time = System.currentTimeMillis();
	}
}
