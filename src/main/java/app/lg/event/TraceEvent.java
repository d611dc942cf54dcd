/*
 * Names the two timestamps that Tracer.record can set.
 */
package app.lg.event;

public enum TraceEvent {
	START_TIME, END_TIME;
}
