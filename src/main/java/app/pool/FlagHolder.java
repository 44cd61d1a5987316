package app.pool;

/**
 * Bit set shared by pooled items. hasFlags is true only when every requested bit is set, so
 * hasFlags(none) is always true.
 */
public abstract class FlagHolder {
	public void reset() {
		setFlags(none);
	}

	public final boolean hasSignFlag() {
		return hasFlags(signFlag);
	}
	private int flags;
	/**
	 * The int sign bit. Subclasses take other bits, such as endOfInput 0x40000000.
	 */
	protected static final int signFlag = 0x80000000;

	protected static final int none = 0;
	protected static final int endOfStream = 4;
	public final boolean isEndOfStream() {
		return hasFlags(endOfStream);
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final void addFlags(int flags) {
		this.flags |= flags;
	}

	public final void removeFlags(int flags) {
		this.flags &= ~flags;
	}

	protected final boolean hasFlags(int flags) {
		return (this.flags & flags) == flags;
	}
}
