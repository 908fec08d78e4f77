/*
 * Checks QrCodeWriter in two ways. A 100 by 100 QR matrix for a short text is rendered into ARGB
 * pixels and read back with ZXing's QRCodeReader, so placement and content are both tested. Bad
 * arguments must be refused with IllegalArgumentException.
 */
package app.qrcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class QrCodeWriterTest {

    @Test
    public void encodesTextCentredInQuietZone() throws Exception {
        BitMatrix m = new QrCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 100, 100);
        assertEquals(100, m.getWidth());
        assertEquals(100, m.getHeight());
        // 21 cells plus a quiet zone of 4 on each side fit 3 times: the code spans 63 pixels from 18.
        assertArrayEquals(new int[]{18, 18, 63, 63}, m.getEnclosingRectangle());
        int[] pixels = new int[100 * 100];
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                // Set bits become opaque black and clear bits opaque white, so the reader sees
                // dark modules on a light background.
                pixels[y * 100 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance back into a bit matrix, so decoding depends only on
        // the writer's output.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(100, 100, pixels)));
        assertEquals("hello", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void refusesEmptyTextOtherFormatsAndNegativeSizes() {
        QrCodeWriter writer = new QrCodeWriter();
        // Each call breaks one rule: empty text, a format other than QR_CODE, a negative width, or
        // a negative height.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.QR_CODE, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.EAN_13, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.QR_CODE, -1, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.QR_CODE, 10, -1));
    }
}
