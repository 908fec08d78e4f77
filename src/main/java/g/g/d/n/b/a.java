package g.g.d.n.b;

/**
 * Use f() or b, not ordinal(): the stored bits do not follow declaration order.
 */
public enum a {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    public final int b;

    a(int bits) {
        this.b = bits;
    }

    public int f() {
        return b;
    }
}
