package g.g.d.n;

import g.g.d.c_2;
import g.g.d.g_2;
import g.g.d.h_2;
import g.g.d.j.b;
import qrencoder.matrix.f_2;

import java.util.Map;

public final class a implements g_2 {

    @Override
    public b a(String contents, g.g.d.a format, int width, int height,
                          Map<c_2, ?> hints) throws h_2 {

        // Verify content is not empty
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        // Verify format desired
        if (format != g.g.d.a.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Verify the request dimensions for height and width
        if (width < 0 || height < 0) {
            // Zero is accepted; b() raises each side to at least the code plus its quiet zone.
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }

        // Config desired
        g.g.d.n.b.a ecLevel = g.g.d.n.b.a.L;
        // These defaults apply when hints is null or lacks the entry.
        int margin = 4;

        if (hints != null) {
            if (hints.containsKey(c_2.ERROR_CORRECTION)) {
                // The hint may be a level or its name, such as "M"; an unknown name throws
                // IllegalArgumentException.
                ecLevel = g.g.d.n.b.a.valueOf(hints.get(c_2.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(c_2.MARGIN)) {
                // Non-numeric text throws NumberFormatException.
                margin = Integer.parseInt(hints.get(c_2.MARGIN).toString());
            }
        }

        // Encode content given config
        f_2 code = g.g.d.n.c.c_2.n(contents, ecLevel, hints);
        return b(code, width, height, margin);
    }

    // Scales the code's cells onto an output matrix of at least the requested size,
    // centred and surrounded by the given quiet zone
    public static b b(f_2 code, int width, int height, int quietZone) {
        g.g.d.n.c.b input = code.a();
        if (input == null) {
            // Fail here rather than with a NullPointerException when reading the size below.
            throw new IllegalStateException();
        }

        int inputWidth = input.e();
        int inputHeight = input.d();
        // The quiet zone goes on both sides, so 21 cells with margin 4 need 29.
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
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

        b bitmatrix = new b(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Only cells equal to 1 are drawn; any other byte leaves the output clear.
                if (input.b(inputX, inputY) == 1) {
                    bitmatrix.j(outputX, outputY, multiple, multiple);
                }
            }
        }
        return bitmatrix;
    }
}
