/*
 * Scores a matrix of 0/1 cells with four penalty rules and decides, for a mask pattern number 0 to
 * 7, whether a cell at (x, y) is flipped. Each rule returns a separate score and the caller is
 * left to sum them; a lower total means a better mask. All methods are static and share only the
 * four weight constants, so they can be called in any order.
 */
package app.qrcode.encoder;

public final class MaskUtil {

    // Penalty 1: consecutive cells of the same color
    private static final int PENALTY_N1 = 3;
    // Penalty 2: box of the same color
    private static final int PENALTY_N2 = 3;
    // Penalty 3: like 00001011101 or 10111010000 within range
    private static final int PENALTY_N3 = 40;
    // Penalty 4: dark pixels far from 50% of matrix
    private static final int PENALTY_N4 = 10;

    /**
     * A cell is scored both in its row run and in its column run.
     */
    public static int applyMaskPenaltyRule1(ByteMatrix matrix) {
        return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
    }

    // Rule 1: Obtain a penalty score by counting the consecutive cells of the same color
    public static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {

        // When horizontal, i walks rows and j walks columns; otherwise they swap so array[j][i]
        // reads down column i.
        int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();

        int penalty = 0;

        // Iterate over each row or column of the matrix
        for (int i = 0; i < iLimit; i++) {
            int numSameBitCells = 0;
            // -1 never equals a cell value of 0 or 1, so the first cell of every line starts a new
            // run.
            int prevBit = -1;
            for (int j = 0; j < jLimit; j++) {
                int bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    // A run closed by a colour change is scored here: a run of 5 adds 3, a run of
                    // 7 adds 5; runs of 4 or less add nothing.
                    if (numSameBitCells >= 5) {
                        penalty += PENALTY_N1 + (numSameBitCells - 5);
                    }
                    prevBit = bit;
                    numSameBitCells = 1;
                }
            }
            // A run that reaches the end of the line is never closed by the else branch, so it is
            // scored here.
            if (numSameBitCells >= 5) {
                penalty += PENALTY_N1 + (numSameBitCells - 5);
            }
        }
        return penalty;
    }

    // Rule 2: Square of same color
    public static int applyMaskPenaltyRule2(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Each 2x2 block is checked by its top-left cell, and overlapping blocks each count: a
        // solid 3x3 area holds 4 blocks and scores 12.
        for (int i = 0; i < height - 1; ++i) {
            byte[] arrayI = array[i];
            for (int j = 0; j < width - 1; ++j) {
                int value = arrayI[j];
                if (value == arrayI[j + 1] && value == array[i + 1][j] && value == array[i + 1][j + 1]) {
                    penalty++;
                }
            }
        }
        return PENALTY_N2 * penalty;
    }

    // Rule 3: 1:1:3:1:1 ratio (dark:light:dark:light:dark) pattern in row or column
    public static int applyMaskPenaltyRule3(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                byte[] arrayI = array[i];
                // The j + 6 check guards the reads that follow. isWhiteHorizontal clamps its range, so when the
                // pattern touches the edge the missing side counts as light; at j = 0 the left
                // range is empty and always passes.
                if (j + 6 < width && arrayI[j] == 1
                        && arrayI[j + 1] == 0
                        && arrayI[j + 2] == 1
                        && arrayI[j + 3] == 1
                        && arrayI[j + 4] == 1
                        && arrayI[j + 5] == 0
                        && arrayI[j + 6] == 1
                        && (isWhiteHorizontal(arrayI, j - 4, j) || isWhiteHorizontal(arrayI, j + 7, j + 11))) {
                    penalty++;
                }
                // Same 1011101 test down column j; the i + 6 check keeps the reads inside the
                // rows.
                if (i + 6 < height
                        && array[i][j] == 1
                        && array[i + 1][j] == 0
                        && array[i + 2][j] == 1
                        && array[i + 3][j] == 1
                        && array[i + 4][j] == 1
                        && array[i + 5][j] == 0
                        && array[i + 6][j] == 1
                        && (isWhiteVertical(array, j, i - 4, i) || isWhiteVertical(array, j, i + 7, i + 11))) {
                    penalty++;
                }
            }
        }
        // Every horizontal and every vertical match adds 40.
        return penalty * PENALTY_N3;
    }

    // Rule 4: Proportion of dark cells
    public static int applyMaskPenaltyRule4(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int numDarkCells = 0;
        for (int i = 0; i < height; ++i) {
            byte[] arrayI = array[i];
            for (int j = 0; j < width; ++j) {
                if (arrayI[j] == 1) {
                    numDarkCells++;
                }
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        // Counts whole 5% steps between the dark share and one half, rounded down. Example: a
        // 21x21 matrix has 441 cells; with 250 dark, |500 - 441| = 59, times 10 is 590, divided by
        // 441 gives 1, so the score is 10. Exactly half dark scores 0.
        int fivePercentVariances = Math.abs((numDarkCells << 1) - numTotalCells) * 10 / numTotalCells;
        return fivePercentVariances * PENALTY_N4;
    }

    // Whether the given mask pattern applies to the cell at (x, y)
    public static boolean getDataMaskBit(int maskPattern, int x, int y) {
        // Each case reduces the pattern's formula to intermediate; the cell is masked exactly when
        // it comes out 0.
        int intermediate, temp;

        // Example: pattern 3 at x = 1, y = 2 gives (2 + 1) % 3 = 0, so the cell is masked.
        switch (maskPattern) {

            case 0:
                intermediate = y + x;
                intermediate &= 1;
                break;
            case 1:
                intermediate = y;
                intermediate &= 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = y / 2;
                intermediate = intermediate + (x / 3);
                intermediate &= 1;
                break;
            case 5:
                temp = y * x;
                intermediate = (temp & 1) + (temp % 3);
                break;
            case 6:
                temp = y * x;
                intermediate = temp % 3;
                intermediate += (temp & 1);
                intermediate &= 1;
                break;
            case 7:
                temp = y * x;
                // + binds tighter than &, so this is ((y + x) & 1) + (x * y) % 3.
                intermediate = (y + x & 1) + (temp % 3);
                intermediate &= 1;
                break;
            default:
                // Only patterns 0 to 7 are accepted.
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }

        return intermediate == 0;
    }

    /**
     * Returns true when the clamped range is empty or holds no cell equal to 1; any value other
     * than 1 counts as light.
     */
    public static boolean isWhiteHorizontal(byte[] row, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, row.length);
        for (int i = start; i < end; ++i) {
            if (row[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as isWhiteHorizontal, but down a column; end is clamped to the number of rows.
     */
    public static boolean isWhiteVertical(byte[][] array, int column, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, array.length);
        for (int i = start; i < end; ++i) {
            if (array[i][column] == 1) {
                return false;
            }
        }
        return true;
    }
}
