package app.pool;

/**
 * Producer-side contract: take an input, fill it, and queue it back. Then poll takeOutput. After
 * flush, queued inputs and ready outputs are discarded, and shutdown stops the worker.
 */
public interface Pipe<I, O, E extends Exception> {

	/**
	 * Retrieves any input buffer that is available to be filled with input data. If a buffer is
	 * returned, it must be queued by calling {@link #queueInput(Object)} after it has been filled.
	 * If a buffer is not returned it is necessary to call {@link #takeOutput()} to
	 * consume pending output buffers, thereby making input buffers available for reuse. This method
	 * should be called before {@link #queueInput(Object)} each time input is to be queued.
	 *
	 * @return The input buffer to be filled or null if an input buffer is not available
	 */
	I takeInput();

	/**
	 * Queues an input buffer.
	 *
	 * @param bufferItem The input buffer that was queued. Should previously have been obtained by
	 *     calling {@link #takeInput()}.
	 */
	void queueInput(I bufferItem);

	/**
	 * Retrieves a buffer containing output data, if there is one available.
	 *
	 * @return The output buffer, or null if no output buffer is available.
	 */
	O takeOutput();

	/** 释放掉所有可用的数据！ */
	void flush();

	/** 终止worker了！ */
	void shutdown();
}
