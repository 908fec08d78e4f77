package app.qrcode.decoder;

/**
 * Use getBits() or bits, not ordinal(): the stored bits do not follow declaration order.
 */
public enum ErrorCorrectionLevel {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    /**
     * Always one of 0 to 3, so it fits in two bits.
     */
    public final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
