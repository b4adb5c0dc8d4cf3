package support;

/**
 * Something that holds work back until it is flushed.
 */
public interface Flushable {
    /**
     * Releases the held-back work; the implementer decides what that work is.
     */
    void flush();
}
