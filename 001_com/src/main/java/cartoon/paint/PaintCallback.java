/*
 * Receives a result code, parsed ParserPaints and a message; declares four code constants.
 */
package cartoon.paint;

import com.torbedor.iReader.cartoon.ParserPaints;

public interface PaintCallback {
    void onPaintParsed(int code, ParserPaints params, String msg);

    int CODE_ONE = 1;
    int CODE_TWO = 2;
    int CODE_THREE = 3;
    int CODE_FOUR = 4;
}
