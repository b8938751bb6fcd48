// Stand-in for the app's native diff-patch engine (a JNI library not present here): applying a
// patch is not possible, so no new file is written and -1 is returned; the callers check the
// resulting apk and fall back to downloading the whole package.
package com.torbedor.iReader.tools;

public class PatchUtil {
    public static final int RESULT_NO_ENGINE = -1;

    /** Would build newFile from oldFile and patchFile. */
    public static int patch(String oldFile, String newFile, String patchFile) {
        return RESULT_NO_ENGINE;
    }
}
