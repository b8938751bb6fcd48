/*
 * Maps three-letter currency codes to display symbols in one static map, filled once when the
 * class loads.
 */
package nb;

import java.util.HashMap;
import java.util.Map;

public class CurrencySymbols {
    /**
     * Public and not final, so any caller can add or replace entries; a code that is not listed
     * gives null from get.
     */
    public static Map<String,String> SYMBOLS = new HashMap<>();
    static{
        SYMBOLS.put("USD", "$");
        SYMBOLS.put("TWD", "NT$");

        SYMBOLS.put("KRW", "₩");
        SYMBOLS.put("NGN", "₦");
        SYMBOLS.put("IDR", "₨");
        SYMBOLS.put("ETB", "");
        SYMBOLS.put("GBP", "£");
        SYMBOLS.put("KSH", "");
        SYMBOLS.put("VND", "₫");
        SYMBOLS.put("MYR", "RM");
        SYMBOLS.put("SGD", "S$");
        SYMBOLS.put("HKD", "HK$");

        // Several codes share a symbol: USD, AUD and NZD all give "$". A symbol therefore cannot
        // be mapped back to a single code.
        SYMBOLS.put("AUD", "$");
        SYMBOLS.put("IRR", "﷼");
        SYMBOLS.put("CNY", "¥");
        SYMBOLS.put("NZD", "$");
        SYMBOLS.put("THB", "฿");

        SYMBOLS.put("EUR", "€");
        SYMBOLS.put("RUB", "\u0440.");
        SYMBOLS.put("INR", "₨");
        SYMBOLS.put("JPY", "¥");
        SYMBOLS.put("BRL", "R$");
        SYMBOLS.put("PHP", "₱");
        SYMBOLS.put("KES", "Sh");
    }
}
