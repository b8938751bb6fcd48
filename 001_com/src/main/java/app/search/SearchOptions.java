/*
 * Mutable option holder: id, label and enabled flag with simple defaults.
 */
package app.search;

public class SearchOptions {
    public int id = 0;
    public String label = "";
    public boolean enabled = false;
}
