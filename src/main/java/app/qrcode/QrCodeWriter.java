package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * Writes only QR codes, at no less than the requested size.
 */
public final class QrCodeWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // With no hints, level L and a margin of 4 apply.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType, ?> hints) throws WriterException {

        // Verify content is not empty
        if (contents.isEmpty()) {
            // Checked before the format, so empty contents fail first even when the format is
            // wrong too.
            throw new IllegalArgumentException("Found empty contents");
        }

        // Verify format desired
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Verify the request dimensions for height and width
        if (width < 0 || height < 0) {
            // Zero is accepted; renderResult() raises each side to at least the code plus its quiet zone.
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }

        // Config desired
        ErrorCorrectionLevel ecLevel = ErrorCorrectionLevel.L;
        // These defaults apply when hints is null or lacks the entry.
        int margin = 4;

        // A null hints map is still passed on to Encoder.encode as it is.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint may be a level or its name, such as "M"; an unknown name throws
                // IllegalArgumentException.
                ecLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // Non-numeric text throws NumberFormatException.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        // Encode content given config
        QRCode code = Encoder.encode(contents, ecLevel, hints);
        // The margin counts cells, not pixels; it is scaled by the same multiple as the code.
        return renderResult(code, width, height, margin);
    }

    // Scales the code's cells onto an output matrix of at least the requested size,
    // centred and surrounded by the given quiet zone
    public static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            // Fail here rather than with a NullPointerException when reading the size below.
            throw new IllegalStateException();
        }

        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The quiet zone goes on both sides, so 21 cells with margin 4 need 29.
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        // A requested size below the code plus its quiet zone is raised, so the output can be
        // larger than asked for.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // One integer scale for both axes keeps cells square. With 100x100 requested, a 21-cell
        // code and margin 4, multiple is 3, the code spans 63 pixels and leftPadding is (100 - 63)
        // / 2 = 18.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        // Padding includes both the quiet zone and the extra pixels to accommodate the requested
        // dimensions.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        // A new BitMatrix starts with every bit light; only dark cells are written below.
        BitMatrix bitmatrix = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Only cells equal to 1 are drawn; any other byte leaves the output clear.
                if (input.get(inputX, inputY) == 1) {
                    // Fills a square of multiple by multiple pixels from the cell's top-left
                    // pixel.
                    bitmatrix.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return bitmatrix;
    }
}
