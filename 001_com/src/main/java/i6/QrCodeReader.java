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
    public static final ResultPoint[] EMPTY_ARRAY = new ResultPoint[0];
    public final Decoder decoder = new Decoder();
    
    public final Decoder getDecoder()
    {
        return this.decoder;
    }
    
    @Override
    public Result decode(final BinaryBitmap binaryBitmap) throws com.google.zxing.NotFoundException, com.google.zxing.ChecksumException, com.google.zxing.FormatException
    {
        return decode(binaryBitmap, null);
    }
    
    @Override
    public final Result decode(final BinaryBitmap binaryBitmap, final Map<DecodeHintType, ?> map) throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] array;

        // With the pure-barcode hint the image is sampled directly without detection, so no result
        // points are reported.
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

        // A symbol decoded as mirrored has its reported points reordered to match.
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

        // Sequence and parity are only reported for symbols that belong to a structured-append
        // series.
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
     * Samples a pure, unrotated, axis-aligned symbol into a one-bit-per-module matrix; any shape
     * that cannot be a square grid throws NotFoundException.
     */
    public static BitMatrix extractPureBarcode(final BitMatrix bitMatrix) throws NotFoundException {
        final int[] topLeftOnBit = bitMatrix.getTopLeftOnBit();
        final int[] bottomRightOnBit = bitMatrix.getBottomRightOnBit();
        if (topLeftOnBit == null || bottomRightOnBit == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        final float computeModuleSize = computeModuleSize(topLeftOnBit, bitMatrix);
        final int n = topLeftOnBit[1];
        final int n2 = bottomRightOnBit[1];
        final int n3 = topLeftOnBit[0];
        final int n4 = bottomRightOnBit[0];
        // The top-left bit must lie strictly above and left of the bottom-right bit, or there is
        // no area to sample.
        if (n3 >= n4 || n >= n2) {
            throw NotFoundException.getNotFoundInstance();
        }
        final int n5 = n2 - n;
        int n6 = n4;
        // The symbol is square, so the width is forced to equal the height; the right edge is
        // moved rather than trusting the scanned corner.
        if (n5 != n4 - n3) {
            n6 = n3 + n5;
            if (n6 >= bitMatrix.getWidth()) {
                throw NotFoundException.getNotFoundInstance();
            }
        }
        // Module count per side, for example a 210-pixel span at 10 pixels per module gives 21.
        final int round = Math.round((n6 - n3 + 1) / computeModuleSize);
        final int round2 = Math.round((n5 + 1) / computeModuleSize);
        if (round <= 0 || round2 <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (round2 != round) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Sampling starts half a module in, so each read hits a module centre rather than its
        // edge.
        final int n7 = (int)(computeModuleSize / 2.0f);
        final int n8 = n + n7;
        final int n9 = n3 + n7;
        // If the last sample column would land past the right edge, shift left by the overshoot,
        // but never by more than half a module.
        final int n10 = n9 + (int)((round - 1) * computeModuleSize) - n6;
        int n11 = n9;
        if (n10 > 0) {
            if (n10 > n7) {
                throw NotFoundException.getNotFoundInstance();
            }
            n11 = n9 - n10;
        }
        int n12 = n8;
        // The same clamp for the bottom row.
        final int n13 = n8 + (int)((round2 - 1) * computeModuleSize) - n2;
        if (n13 > 0) {
            if (n13 > n7) {
                throw NotFoundException.getNotFoundInstance();
            }
            n12 = n8 - n13;
        }
        final BitMatrix bitMatrix2 = new BitMatrix(round, round2);
        for (int i = 0; i < round2; ++i) {
            final int n14 = (int)(i * computeModuleSize) + n12;
            for (int j = 0; j < round; ++j) {
                if (bitMatrix.get((int)(j * computeModuleSize) + n11, n14)) {
                    bitMatrix2.set(j, i);
                }
            }
        }
        return bitMatrix2;
    }
    
    /**
     * Walks diagonally from the top-left bit through the finder pattern's five colour changes; the
     * finder spans 7 modules, so the distance divided by 7 is the module size.
     */
    public static float computeModuleSize(final int[] array, final BitMatrix bitMatrix) throws NotFoundException {
        final int height = bitMatrix.getHeight();
        final int width = bitMatrix.getWidth();
        int i = array[0];
        int n = array[1];
        boolean b = true;
        int n2 = 0;
        while (i < width && n < height) {
            boolean flipSelf = b;
            if (b != bitMatrix.get(i, n)) {
                if (++n2 == 5) {
                    break;
                }
                flipSelf = (!b);
            }
            ++i;
            ++n;
            b = flipSelf;
        }
        // Reaching an edge before the fifth change means no finder pattern, so nothing is
        // returned.
        if (i == width || n == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (i - array[0]) / 7.0f;
    }
}
