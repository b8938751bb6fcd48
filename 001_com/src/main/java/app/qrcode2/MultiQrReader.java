/*
 * Locates several QR codes in one binary image. ZXing's multi finder-pattern search finds
 * candidate sets of finder patterns, and the inherited single-code detection then runs on each
 * set. Only the sets that succeed are kept. Each result holds the sampled bit grid and corner
 * points of one code, ready for decoding.
 */
package app.qrcode2;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.multi.qrcode.detector.MultiFinderPatternFinder;
import com.google.zxing.qrcode.detector.Detector;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MultiQrReader extends Detector {

    public static final DetectorResult[] EMPTY_RESULTS = new DetectorResult[0];

    public MultiQrReader(BitMatrix image) {
        super(image);
    }

    public DetectorResult[] decodeMultiple(Map<DecodeHintType, ?> hints) throws NotFoundException {
        BitMatrix image = getImage();
        // An optional result-point callback taken from the hints is passed to the finder so it can
        // report patterns as they are found.
        ResultPointCallback resultPointCallback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        MultiFinderPatternFinder finder = new MultiFinderPatternFinder(image, resultPointCallback);

        FinderPatternInfo[] info = finder.findMulti(hints);

        // Finding no candidates throws NotFoundException, whereas candidates that all fail
        // detection give an empty array.
        if (info.length == 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        List<DetectorResult> result = new ArrayList<>();
        for (FinderPatternInfo p : info) {
            // A candidate that fails detection is dropped without stopping the loop.
            try {
                result.add(processFinderPatternInfo(p));
            } catch (ReaderException e) {
                // continue
            }
        }

        if (result.isEmpty()) {
            return EMPTY_RESULTS;
        } else {
            DetectorResult[] resultArray = new DetectorResult[result.size()];
            resultArray = result.toArray(resultArray);
            return resultArray;
        }
    }

}
