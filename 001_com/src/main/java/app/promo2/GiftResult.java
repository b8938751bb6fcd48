/*
 * Plain holder of one text and two integers; it has no behavior.
 */
package app.promo2;

public class GiftResult {
    public String text;
    public int valueA;
    public int valueB;
}
