/*
 * Adds fifteen volatile long fields, 120 bytes, after CounterBase's own fields.
 */
package app.core;

public class PaddedCounters extends CounterBase {
	public volatile long padding1,
			padding2, padding3, padding4, padding5, padding6, padding7;

	public volatile long padding8,
			padding9, padding10, padding11, padding12, padding13, padding14, padding15;
}
