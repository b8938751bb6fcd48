/*
 * Decodes a QR code from a binarized image with ZXing. When the PURE_BARCODE hint is present,
 * decode samples the image directly, treating it as an upright, axis-aligned code that is the only
 * dark content. Otherwise it runs the Detector to locate and straighten the code. Either way, the
 * module grid goes to a Decoder that lives as long as the reader. The decoder's text, raw bytes
 * and corner points become a Result, and byte segments, error-correction level and
 * structured-append data are copied in as metadata when present.
 */
package i6;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;

import com.google.zxing.qrcode.detector.Detector;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import java.util.List;
import java.util.Map;

public class QrCodeReader implements Reader
{
    /**
     * Shared zero-length array used as the points of every pure-barcode result, because that path
     * locates no finder pattern positions.
     */
    public static final ResultPoint[] EMPTY_ARRAY = new ResultPoint[0];
    /**
     * Created once per reader and reused by every decode call on it.
     */
    public final Decoder decoder = new Decoder();
    
    public final Decoder getDecoder()
    {
        return this.decoder;
    }
    
    @Override
    public Result decode(final BinaryBitmap binaryBitmap) throws com.google.zxing.NotFoundException, com.google.zxing.ChecksumException, com.google.zxing.FormatException
    {
        // Null hints make the PURE_BARCODE check fail, so this overload always takes the Detector
        // path.
        return decode(binaryBitmap, null);
    }
    
    @Override
    public final Result decode(final BinaryBitmap binaryBitmap, final Map<DecodeHintType, ?> map) throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] array;

        // Only the presence of the key matters; the hint's value is never read.
        if (map != null && map.containsKey(DecodeHintType.PURE_BARCODE)) {
            final BitMatrix extractPureBarcode = extractPureBarcode(binaryBitmap.getBlackMatrix());
            decoderResult = this.decoder.decode(extractPureBarcode, map);
            array = QrCodeReader.EMPTY_ARRAY;
        }
        else {
            final DetectorResult detect = new Detector(binaryBitmap.getBlackMatrix()).detect(map);
            decoderResult = this.decoder.decode(detect.getBits(), map);
            array = detect.getPoints();
        }

        // The metadata is only QR-specific when the decoder attached it; applyMirroredCorrection
        // then adjusts the points for a mirrored read, and the empty pure-mode array leaves it
        // nothing to move.
        if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
            ((QRCodeDecoderMetaData)decoderResult.getOther()).applyMirroredCorrection(array);
        }

        final Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), array, BarcodeFormat.QR_CODE);

        final List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        final String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        // Sequence number and parity are stored together or not at all, and only when the decoded
        // code carries structured-append data.
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
        }

        return result;
    }

    @Override
    public void reset() {
    }
    
    /**
     * Uses the outermost dark pixels as the code's corners and takes one sample near the centre of
     * each module. Example with 4-pixel modules, a 21-module code and left=top=10: right=bottom=93
     * and height is 83. The width is round(84/4)=21 and the nudge is 2. Samples fall at
     * x=12,16,…,92, and the overshoot is 12+80-93=-1, so nothing shifts.
     */
    public static BitMatrix extractPureBarcode(final BitMatrix bitMatrix) throws NotFoundException {
        final int[] topLeftOnBit = bitMatrix.getTopLeftOnBit();
        final int[] bottomRightOnBit = bitMatrix.getBottomRightOnBit();
        if (topLeftOnBit == null || bottomRightOnBit == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        final float moduleSize = computeModuleSize(topLeftOnBit, bitMatrix);
        final int top = topLeftOnBit[1];
        final int bottom = bottomRightOnBit[1];
        final int left = topLeftOnBit[0];
        final int right = bottomRightOnBit[0];
        // A single dark pixel, or a purely horizontal or vertical line, has no area to sample.
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }
        final int height = bottom - top;
        int squareRight = right;
        // When the box is not square, height wins and the right edge is recomputed from it; if
        // that edge falls outside the bitmap the code cannot fit.
        if (height != right - left) {
            squareRight = left + height;
            if (squareRight >= bitMatrix.getWidth()) {
                throw NotFoundException.getNotFoundInstance();
            }
        }
        final int matrixWidth = Math.round((squareRight - left + 1) / moduleSize);
        final int matrixHeight = Math.round((height + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        // QR grids are square, so differing counts mean the box or the module size is off.
        if (matrixHeight != matrixWidth) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Half a module, truncated, moves each sample from a module's top-left pixel toward its
        // centre.
        final int nudge = (int)(moduleSize / 2.0f);
        final int nudgedTop = top + nudge;
        final int nudgedLeft = left + nudge;
        // Positive when the last column's sample would land right of the box. An overshoot no
        // larger than the nudge is absorbed by shifting all samples left; anything larger fails.
        final int nudgedTooFarRight = nudgedLeft + (int)((matrixWidth - 1) * moduleSize) - squareRight;
        int sampleLeft = nudgedLeft;
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            sampleLeft = nudgedLeft - nudgedTooFarRight;
        }
        int sampleTop = nudgedTop;
        // Same correction vertically, measured against the bottom edge.
        final int nudgedTooFarDown = nudgedTop + (int)((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            sampleTop = nudgedTop - nudgedTooFarDown;
        }
        final BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int i = 0; i < matrixHeight; ++i) {
            // Each coordinate is computed afresh from i or j times the module size and truncated,
            // so fractional module sizes do not build up drift across the grid.
            final int sampleY = (int)(i * moduleSize) + sampleTop;
            for (int j = 0; j < matrixWidth; ++j) {
                if (bitMatrix.get((int)(j * moduleSize) + sampleLeft, sampleY)) {
                    bits.set(j, i);
                }
            }
        }
        return bits;
    }
    
    /**
     * Walks the diagonal from the top-left dark pixel across the finder pattern, whose dark,
     * light, dark, light, dark runs span 1, 1, 3, 1 and 1 modules. The fifth colour change
     * therefore comes just past its 7 modules. Example: 4-pixel modules put that change 28 pixels
     * along, giving 28/7 = 4.0.
     */
    public static float computeModuleSize(final int[] leftTopBlack, final BitMatrix bitMatrix) throws NotFoundException {
        final int height = bitMatrix.getHeight();
        final int width = bitMatrix.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        while (x < width && y < height) {
            boolean nextInBlack = inBlack;
            if (inBlack != bitMatrix.get(x, y)) {
                // Breaks before advancing, so x stays on the first pixel past the pattern and the
                // distance counts exactly the pattern's pixels.
                if (++transitions == 5) {
                    break;
                }
                nextInBlack = (!inBlack);
            }
            ++x;
            ++y;
            inBlack = nextInBlack;
        }
        // Reaching an edge means fewer than five colour changes were seen.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (x - leftTopBlack[0]) / 7.0f;
    }
}
