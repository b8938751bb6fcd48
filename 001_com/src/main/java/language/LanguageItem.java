package language;

/**
 * One row of a language or region list: the code it stands for and the name shown.
 */
public class LanguageItem {
    private String code;
    private String localeTag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLocaleTag() {
        return localeTag;
    }

    public void setLocaleTag(String localeTag) {
        this.localeTag = localeTag;
    }
}
