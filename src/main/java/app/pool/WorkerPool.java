/*
 * Processes items on one background thread using fixed pools of input and output items. A caller
 * takes a free input, fills it and queues it. The worker pairs the oldest pending input with a
 * free output, runs processInput, then publishes or drops that output. The caller takes ready
 * outputs and returns them through recycleOutput. The lock guards all pool state, and an error
 * from processInput ends the worker and is rethrown by later caller calls.
 */
package app.pool;

import util.Preconditions;

import java.util.LinkedList;

public abstract class WorkerPool <I extends ByteBufferItem, O extends OutputItem, E extends Exception> implements Pipe {
	private boolean stopped;
	/**
	 * Set by flush; the worker passes it to the next processInput as reset, and an output finished
	 * while it is still set is dropped.
	 */
	private boolean resetPending;
	/**
	 * Counts skip-flagged outputs dropped since the last published one.
	 */
	private int skipped;
	/**
	 * The one input currently handed out; only one may be out at a time.
	 */
	private I current;

	@Override
	public Object takeInput() {
		return takeFreeInput();
	}

	@Override
	public void queueInput(Object input) {
		queueInput((I) input);
	}

	@Override
	public Object takeOutput() {
		return takeFreeOutput();
	}

	/**
	 * createInput and createOutput run before any subclass constructor body, and the worker starts
	 * before this constructor returns.
	 */
	protected WorkerPool(I[] inputs, O[] outputs) {
		freeInputs = inputs;
		freeInputCount = inputs.length;
		for (int i = 0; i <freeInputCount; i++) {
			freeInputs[i] = createInput();
		}

		freeOutputs = outputs;
		freeOutputCount = outputs.length;
		for (int i = 0; i < freeOutputCount; i++) {
			freeOutputs[i] = createOutput();
		}

		worker = new Thread() {
			@Override
			public void run() {
				runWorker();
			}
		};
		worker.start();
	}

	/**
	 * Allowed only while every input is free, none handed out or queued.
	 */
	protected final void ensureInputCapacity(int length) {
		Preconditions.checkState(freeInputCount == freeInputs.length);
		for (I input : freeInputs) {
			input.ensureCapacity(length);
		}
	}

	public final I takeFreeInput() {
		synchronized (lock) {
			rethrowError();
			Preconditions.checkState(current == null);
			// Null when every input is busy; the caller must then take and recycle outputs to free
			// some.
			current = (freeInputCount == 0) ? null : freeInputs[--freeInputCount];
			return current;
		}
	}

	public final void queueInput(I input) {
		synchronized (lock) {
			rethrowError();
			Preconditions.checkArgument(input == current);
			pendingInputs.addLast(input);
			wakeWorker();
			current = null;
		}
	}

	public final O takeFreeOutput() {
		synchronized (lock) {
			rethrowError();
			return readyOutputs.isEmpty() ? null : readyOutputs.removeFirst();
		}
	}

	/**
	 * Returning an output may let a pending input be processed, so the worker is woken.
	 */
	protected void recycleOutput(O output) {
		synchronized (lock) {
			releaseOutput(output);

			wakeWorker();
		}
	}

	/**
	 * An input the worker is already processing is not touched. Because resetPending is still set
	 * when it finishes, its output is dropped and the next input is processed with reset true.
	 */
	@Override
	public final void flush() {
		synchronized (lock) {
			resetPending = true;
			skipped = 0;
			if (current != null) {
				releaseInput(current);
				current = null;
			}

			while (!pendingInputs.isEmpty()) {
				releaseInput(pendingInputs.removeFirst());
			}

			while (!readyOutputs.isEmpty()) {
				releaseOutput(readyOutputs.removeFirst());
			}
		}
	}

	public void shutdown() {
		synchronized (lock) {
			stopped = true;
			lock.notify();
		}
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void rethrowError() {
		if (error != null) {
			throw rethrow(error);
		}
	}

	/**
	 * The unchecked generic cast is erased, so a checked E can be thrown without being declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private void wakeWorker() {
		if (hasWork()) {
			lock.notify();
		}
	}

	private void runWorker() {
		try {
			while (processNext()) {
				// loop
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean processNext() throws InterruptedException {
		I input;
		O output;
		boolean reset;
		synchronized (lock) {
			// Looping on the condition covers spurious wakeups and notifies that find no work.
			while (!stopped && !hasWork()) {
				lock.wait();
			}

			if (stopped) {
				return false;
			}

			input = pendingInputs.removeFirst();
			output = freeOutputs[--freeOutputCount];
			reset = resetPending;
			resetPending = false;
		}

		// End-of-stream inputs skip processInput; their output carries only the flag.
		if (input.isEndOfStream()) {
			output.addFlags(FlagHolder.endOfStream);
		} else {
			if (input.hasSkipFlag()) {
				output.addFlags(FlagHolder.skipFlag);
			}

			error = processInput(input, output, reset);
			if (error != null) {
				synchronized (lock) {
					return false;
				}
			}
		}

		synchronized (lock) {
			// For example, outputs A and B both skip-flagged and then C unflagged: A and B are
			// dropped, and C is published with skipCount 2.
			if (resetPending) {
				releaseOutput(output);
			} else if (output.hasSkipFlag()) {
				skipped++;
				releaseOutput(output);
			} else {
				output.skipCount = skipped;
				skipped = 0;
				readyOutputs.addLast(output);
			}

			releaseInput(input);
		}

		return true;
	}

	private boolean hasWork() {
		// Work needs both a pending input and a free output to write into.
		return !pendingInputs.isEmpty() && freeOutputCount > 0;
	}

	/**
	 * reset clears the flags and the buffer before the input goes back on the free stack.
	 */
	private void releaseInput(I input) {
		input.reset();
		freeInputs[freeInputCount++] = input;
	}

	private void releaseOutput(O output) {
		output.reset();
		freeOutputs[freeOutputCount++] = output;
	}

	/** 处理input输入的数据，然后输出到output中 */
	protected abstract E processInput(I input, O output, boolean reset);
	protected abstract I createInput();
	protected abstract O createOutput();

	private E error;
	private final Object lock = new Object();
	private final LinkedList<I> pendingInputs = new LinkedList<I>();
	private final LinkedList<O> readyOutputs = new LinkedList<O>();
	private final I[] freeInputs;
	private final O[] freeOutputs;
	private int freeInputCount;
	private int freeOutputCount;
	private final Thread worker;
}
