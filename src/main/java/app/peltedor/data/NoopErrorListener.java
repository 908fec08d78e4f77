package app.peltedor.data;

/**
 * Drops request errors with no action.
 */
public final class NoopErrorListener implements g.b.b.p_2.a {
    public static final NoopErrorListener INSTANCE = new NoopErrorListener();

    @Override
    public final void a(g.b.b.u error) {
    }
}
