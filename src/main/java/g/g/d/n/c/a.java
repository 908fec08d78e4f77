package g.g.d.n.c;

/**
 * Holds the data bytes and the error correction bytes of one block.
 */
public final class a {

    public final byte[] a;
    public final byte[] b;

    /**
     * Both arrays are stored as given, not copied, so callers share them.
     */
    public a(byte[] data, byte[] errorCorrection) {
        this.a = data;
        this.b = errorCorrection;
    }

    public byte[] a() {
        return a;
    }

    public byte[] b() {
        return b;
    }

}
