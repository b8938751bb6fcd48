package n5;

/** Why a GIF image could not be opened or decoded (codes as the GIF decoder reports them). */
public enum GifErrorReason {
    NO_ERROR(0, "No error"),
    OPEN_FAILED(101, "Failed to open the file"),
    READ_FAILED(102, "Failed to read from the file"),
    NOT_GIF_FILE(103, "Data is not in GIF format"),
    UNKNOWN(-1, "Unknown error");

    public final int errorCode;
    private final String description;

    GifErrorReason(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The reason with this code; UNKNOWN for a code not listed. */
    public static GifErrorReason fromCode(int code) {
        for (GifErrorReason reason : values()) {
            if (reason.errorCode == code) {
                return reason;
            }
        }
        return UNKNOWN;
    }
}
