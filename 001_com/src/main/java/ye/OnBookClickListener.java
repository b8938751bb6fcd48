package ye;

/**
 * Told when the edit mark of a shelf cover is tapped, with the cover's click path.
 */
public interface OnBookClickListener {
    void onClick(String clickPath);
}
