/*
 * Reading-state record for one book, filled from a JSON object by fromJson.
 */
package d9;

import java.io.Serializable;

import org.json.JSONObject;

public class AlreBex implements Serializable
{
	public static final long serialVersionUID = 8707005039306084667L;

	public String bookId;
	public int type;
	public String name;
	public boolean isHidden;
	public String readPosition;
	public float readPercent;
	public int noteCount;
	public int markCount;
	public long updateTime;

	public void fromJson(JSONObject json)
	{
		try
		{
			// The opt getters return the given default for a missing key instead of throwing. If
			// anything else fails, the outer catch keeps the fields already read.
			this.name = json.optString("name", "");
			this.type = json.optInt("type", 0);
			this.readPosition = json.optString("readpostion", "");
			// Read as a string and parsed, e.g. "42.5" gives 42.5f; optString also turns a numeric
			// JSON value into its text.
			String percent = json.optString("readpercent", "0.0");
			// A non-numeric percent is read as 0, and the remaining fields are still read.
			try
			{
				this.readPercent = Float.parseFloat(percent);
			} catch (NumberFormatException e)
			{
				this.readPercent = 0f;
			}
			this.bookId = json.optString("bookid", "");
			this.updateTime = json.optLong("updatetime", 0);
			this.noteCount = json.optInt("notenum", 0);
			this.markCount = json.optInt("marknum", 0);
		} catch (Exception e)
		{
		}
	}
}
