package app.peltedor.data;

/**
 * Enumerated type which defines list of item kinds.
 */
public enum PeltedorItemKind {
    /**
     * value holds the lowercase key for each kind.
     */
    DEFAULT("default"),
    
    AD("ad");

    public final String value;

    PeltedorItemKind(String value) {
        this.value = value;
    }
}
