/*
 * Per-record id, date value and type, stored in AldaRelSnapshot's maps.
 */
package sync;

public class SyncEntry {
	public long id;
	public long date;
	public int type;
}
