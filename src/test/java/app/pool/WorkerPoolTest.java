/*
 * Drives WorkerPool through a two-slot subclass whose processing copies each input's timestamp to
 * its output, so order, skip counts, end-of-stream, flush and shutdown can be read off the
 * outputs. The helpers put() and next() poll the pool's free lists. next() first hands back the
 * output it returned last time, so tests consume outputs one at a time through it. A separate test
 * checks how ByteBufferItem grows.
 */
package app.pool;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.ByteBuffer;
import org.junit.Test;

public class WorkerPoolTest {
	static class Out extends OutputItem {
		boolean reset;
	}

	/** Copies the input's timestamp to the output; a negative one is an error. */
	static class Pool extends WorkerPool<ByteBufferItem, Out, IOException> {
		Pool() {
			super(new ByteBufferItem[2], new Out[2]);
		}

		/**
		 * The reset flag is recorded on the output so tests can see which output came first after
		 * a flush; a non-null return is the error the pool reports.
		 */
		protected IOException processInput(ByteBufferItem in, Out out, boolean reset) {
			out.presentationTime = in.timestamp;
			out.reset = reset;
			return in.timestamp < 0 ? new IOException("bad " + in.timestamp) : null;
		}

		protected ByteBufferItem createInput() {
			return new ByteBufferItem(1);
		}

		protected Out createOutput() {
			return new Out();
		}

		Out last;

		/**
		 * Spins in 1 ms sleeps until an input slot is free, so it blocks while both inputs are in
		 * use.
		 */
		void put(long time, int flags) throws InterruptedException {
			ByteBufferItem in;
			while ((in = takeFreeInput()) == null) {
				Thread.sleep(1);
			}
			in.timestamp = time;
			in.setFlags(flags);
			queueInput(in);
		}

		/**
		 * Polls up to 200 times with 5 ms sleeps, about one second, and returns null if nothing
		 * arrives, which is how the test sees that a shut-down pool produces nothing.
		 */
		Out next() throws InterruptedException {
			if (last != null) {
				recycleOutput(last);
			}
			for (int i = 0; i < 200; i++) {
				if ((last = takeFreeOutput()) != null) {
					return last;
				}
				Thread.sleep(5);
			}
			return null;
		}
	}

	@Test
	public void outputsInOrderSkippingSkipFlagged() throws Exception {
		Pool p = new Pool();
		ByteBufferItem in = p.takeFreeInput();
		try {
			// A second take before the first input is queued must throw.
			p.takeFreeInput();
			fail("two inputs out");
		} catch (IllegalStateException expected) {
		}
		in.timestamp = 1;
		p.queueInput(in);
		p.put(2, FlagHolder.skipFlag);
		p.put(3, 0);
		Out out = p.next();
		assertEquals(1, out.presentationTime);
		assertEquals(0, out.skipCount);
		// The skip-flagged input 2 produces no output of its own but is counted on the next one,
		// 3.
		out = p.next();
		assertEquals(3, out.presentationTime);
		assertEquals(1, out.skipCount);
		p.put(4, FlagHolder.endOfStream);
		assertTrue(p.next().isEndOfStream());
		p.put(5, 0);
		// Input 5 never comes out after the flush; the next output is 6 and is marked reset.
		p.flush();
		p.put(6, 0);
		out = p.next();
		assertEquals(6, out.presentationTime);
		assertTrue(out.reset);
		p.shutdown();
		p.put(7, 0);
		assertNull(p.next());
	}

	@Test
	public void processingErrorReachesCaller() throws Exception {
		Pool p = new Pool();
		p.put(-1, 0);
		try {
			p.next();
			fail("no error");
		} catch (Exception e) {
			assertEquals("bad -1", e.getMessage());
		}
	}

	@Test
	public void ensureCapacityKeepsBytes() {
		ByteBufferItem item = new ByteBufferItem(1);
		item.ensureCapacity(2);
		item.buffer.put((byte) 7).put((byte) 8);
		item.ensureCapacity(3);
		ByteBuffer b = item.buffer;
		// Growth keeps the two written bytes and position 2 and makes room for 3 more: 2 + 3 = 5.
		assertEquals(5, b.capacity());
		assertEquals(2, b.position());
		assertEquals(7, b.get(0));
		assertEquals(8, b.get(1));
		try {
			new ByteBufferItem(3).ensureCapacity(1);
			fail("allocType 3 allocated");
		} catch (IllegalStateException expected) {
		}
	}
}
