package document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads what a document picker's content uri points at. */
public class DocumentHelper {

    /** whether the uri comes from the media documents provider (images, video, audio) */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /** the file path (the _data column) of the first row selection finds at uri, or null */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
