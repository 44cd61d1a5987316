package app.pool;

/**
 * Per-item information that travels with a {@link ByteBufferItem}.
 */
public class ItemInfo {
}
