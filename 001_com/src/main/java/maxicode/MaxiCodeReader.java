/*
 * Decodes a MaxiCode symbol only when the caller's hints mark the image as a pure barcode. The
 * binarized image's black bounding box is sampled on a 30 by 33 grid, with odd rows offset by half
 * a module. The bits go to the MaxiCode decoder, and its text and raw bytes become a Result with
 * no points and an optional error-correction level.
 */
package maxicode;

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

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader implements Reader {

	public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

	public static final int MATRIX_WIDTH = 30;
	public static final int MATRIX_HEIGHT = 33;

	public final Decoder decoder = new Decoder();

	@Override
	public Result decode(BinaryBitmap image) throws NotFoundException,
			ChecksumException, FormatException {
		return decode(image, null);
	}

	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
			throws NotFoundException, ChecksumException, FormatException {

		// Only the presence of the PURE_BARCODE key matters; its value is never read.
		if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {

			throw NotFoundException.getNotFoundInstance();
		}

		BitMatrix bits = extractBits(image.getBlackMatrix());

		DecoderResult decoderResult = decoder.decode(bits, hints);

		Result result = new Result(decoderResult.getText(),
				decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);

		String ecLevel = decoderResult.getECLevel();

		if (ecLevel != null) {

			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL,
					ecLevel);
		}

		return result;
	}

	@Override
	public void reset() {
	}

	public static BitMatrix extractBits(BitMatrix image)
			throws NotFoundException {

		int[] enclosingRectangle = image.getEnclosingRectangle();

		// A null rectangle means the matrix has no black pixel, so there is nothing to sample.
		if (enclosingRectangle == null) {

			throw NotFoundException.getNotFoundInstance();
		}

		int left = enclosingRectangle[0];
		int top = enclosingRectangle[1];
		int width = enclosingRectangle[2];
		int height = enclosingRectangle[3];

		BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
		for (int y = 0; y < MATRIX_HEIGHT; y++) {
			// Picks the middle of each row band: with height 66, y=0 gives top+(0+33)/33 = top+1
			// and y=1 gives top+(66+33)/33 = top+3.
			int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
			for (int x = 0; x < MATRIX_WIDTH; x++) {
				// odd rows are shifted by half a module
				int ix = left
						+ (x * width + width / 2 + (y & 0x01) * width / 2)
						/ MATRIX_WIDTH;
				// With width 60, column 0 reads left+30/30 = left+1 on even rows and
				// left+(30+30)/30 = left+2 on odd rows, because integer division rounds down.
				if (image.get(ix, iy)) {
					bits.set(x, y);
				}
			}
		}

		return bits;
	}
}
