/*
 * Stores a grid of cell values as bytes, one per cell, addressed by (x, y) but kept row-major.
 * Values are not limited to 0 and 1: any byte can be stored, and toString shows cells other than 0
 * or 1 as blanks.
 */
package app.qrcode.encoder;

import java.util.Arrays;

public final class ByteMatrix {

    // Cells stored row by row, indexed as bytes[y][x]
    public final byte[][] bytes;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Arguments are (x, y), but the array is indexed [y][x]; swapping them reads the transposed
     * cell and throws for non-square matrices when out of range.
     */
    public byte get(int x, int y) {
        return bytes[y][x];
    }

    /**
     * Returns the live array, so writes through it change this matrix directly.
     */
    public byte[][] getArray() {
        return bytes;
    }

    public void set(int x, int y, int value) {
        bytes[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * Sets every cell to the given value, for example to mark all cells as unset before filling.
     */
    public void clear(byte value) {
        for (byte[] aByte : bytes) {
            Arrays.fill(aByte, value);
        }
    }

    @Override
    public String toString() {
        // Capacity covers two characters per cell plus a little; the newline per row may make the
        // builder grow once.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = bytes[y];
            for (int x = 0; x < width; ++x) {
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
