package app.qrcode.decoder;

/**
 * Use f() or b, not ordinal(): the stored bits do not follow declaration order.
 */
public enum ErrorCorrectionLevel {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    public final int b;

    ErrorCorrectionLevel(int bits) {
        this.b = bits;
    }

    public int f() {
        return b;
    }
}
