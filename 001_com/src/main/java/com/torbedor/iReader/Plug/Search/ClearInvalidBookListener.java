package com.torbedor.iReader.Plug.Search;

/**
 * Told whether the user chose to remove shelf books whose files are gone.
 */
public interface ClearInvalidBookListener {

    void ClearInvalidBookFinish(boolean cleared);
}
