package app.pool;

/**
 * Bit set shared by pooled items. hasFlags is true only when every requested bit is set, so
 * hasFlags(none) is always true.
 */
public abstract class FlagHolder {
	public void reset() {
		setFlags(none);
	}

	public final boolean hasSkipFlag() {
		return hasFlags(skipFlag);
	}
	private int flags;
	/**
	 * Marks an item whose output is dropped and counted in the next output's skipCount. It is the
	 * int sign bit; subclasses take other bits, such as endOfInput 0x40000000.
	 */
	protected static final int skipFlag = 0x80000000;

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
