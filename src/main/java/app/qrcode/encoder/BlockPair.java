package app.qrcode.encoder;

/**
 * Holds the data bytes and the error correction bytes of one block.
 */
public final class BlockPair {

    public final byte[] a;
    public final byte[] b;

    /**
     * Both arrays are stored as given, not copied, so callers share them.
     */
    public BlockPair(byte[] data, byte[] errorCorrection) {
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
