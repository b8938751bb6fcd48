/*
 * Value kept per key in BookSnapshot's mark and highlight maps.
 */
package d9;

public class MarkEntry
{
	public long id;
	public long markTime;
	public int type;
}
