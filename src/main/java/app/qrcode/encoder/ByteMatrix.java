package app.qrcode.encoder;

import java.util.Arrays;

public final class ByteMatrix {

    // Cells stored row by row, indexed as a[y][x]
    public final byte[][] a;
    public final int b;
    public final int c;

    public ByteMatrix(int width, int height) {
        // Rows are allocated first, and every new cell starts at 0.
        a = new byte[height][width];
        this.b = width;
        this.c = height;
    }

    public int d() {
        return c;
    }

    public int e() {
        return b;
    }

    public byte b(int x, int y) {
        return a[y][x];
    }

    /**
     * This is the live array, so writes through it change this matrix.
     */
    public byte[][] c() {
        return a;
    }

    public void f(int x, int y, int value) {
        // The value is cast to byte, so anything outside -128..127 wraps.
        a[y][x] = (byte) value;
    }

    public void g(int x, int y, boolean value) {
        a[y][x] = (byte) (value ? 1 : 0);
    }

    public void a(byte value) {
        // Fills every cell; values other than 0 and 1 print as blanks in toString().
        for (byte[] aByte : a) {
            Arrays.fill(aByte, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * b * c + 2);
        for (int y = 0; y < c; ++y) {
            byte[] bytesY = a[y];
            for (int x = 0; x < b; ++x) {
                // Each cell takes two characters, and bytes other than 0 or 1 show as two spaces
                // so unset cells stand out.
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

}
