package app.pool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reusable input item. reset clears the flags and the buffer position and limit, but keeps the
 * allocated capacity.
 */
public class ByteBufferItem extends FlagHolder {
	public final ItemInfo info = new ItemInfo();
	public ByteBuffer buffer;
	public long timestamp;

	private final int allocType;

	public ByteBufferItem(int allocType) {
		this.allocType = allocType;
	}

	/**
	 * Ensures there is enough space in the {@link #buffer} to accommodate a write of a given length
	 * at its current position.
	 *
	 * @param length The length of the impending write.
	 */
	public void ensureCapacity(int length) {
		if (buffer == null) {
			buffer = allocate(length);
		} else {
			int capacity = buffer.capacity();
			int position = buffer.position();
			// Growth keeps the bytes already written. With capacity 8, position 6 and length 4, a
			// 10-byte buffer is allocated, 6 bytes are copied, and writing continues at position
			// 6.
			int requiredCapacity = position + length;
			if (capacity < requiredCapacity) {
				ByteBuffer newBuffer = allocate(requiredCapacity);
				if (position > 0) {
					((Buffer) buffer).position(0);
					((Buffer) buffer).limit(position);
					newBuffer.put(buffer);
				}
				buffer = newBuffer;
			}
		}
	}

	protected final static int endOfInput = 0x40000000;
	public final boolean isEndOfInput() {
		return hasFlags(endOfInput);
	}

	/** buffer准备完毕，开始读取！ */
	public final void flipForRead() {
		((Buffer) buffer).flip();
	}

	@Override
	public void reset() {
		super.reset();
		if (buffer != null) {
			((Buffer) buffer).clear();
		}
	}

	// allocType 1 allocates on the heap, 2 allocates a direct buffer
	private ByteBuffer allocate(int length) {
		ByteBuffer buf;
		if (allocType == 1) {
			buf = ByteBuffer.allocate(length);
		} else if (allocType == 2) {
			buf = ByteBuffer.allocateDirect(length);
		} else {
			// Any allocType other than 1 or 2 forbids allocation, so asking for space always
			// throws.
			throw new IllegalStateException("Buffer too small ("
					+ ((buffer == null) ? 0 : buffer.capacity()) + " < " + length + ")");
		}

		return buf;
	}
}
