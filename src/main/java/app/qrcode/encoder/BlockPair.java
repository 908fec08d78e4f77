package app.qrcode.encoder;

/**
 * Holds the data bytes and the error correction bytes of one block.
 */
public final class BlockPair {

    public final byte[] dataBytes;
    public final byte[] errorCorrectionBytes;

    /**
     * Both arrays are stored as given, not copied, so callers share them.
     */
    public BlockPair(byte[] data, byte[] errorCorrection) {
        this.dataBytes = data;
        this.errorCorrectionBytes = errorCorrection;
    }

    /**
     * Returns the stored array itself, so every holder sees changes made through it.
     */
    public byte[] getDataBytes() {
        return dataBytes;
    }

    public byte[] getErrorCorrectionBytes() {
        return errorCorrectionBytes;
    }

}
