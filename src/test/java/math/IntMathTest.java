/*
 * Unit tests that pin IntMath's results: previousIndex steps back and wraps from 0 to count - 1, a
 * count of 0 throws, and divide and remainder truncate toward zero (-7 / 2 gives -3, remainder
 * -1).
 */
package math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntMathTest {
	@Test
	public void previousIndexWrapsBackward() {
		assertEquals(4, IntMath.previousIndex(0, 5));
		assertEquals(2, IntMath.previousIndex(3, 5));
	}

	@Test(expected = ArithmeticException.class)
	public void previousIndexOfNoItemsThrows() {
		IntMath.previousIndex(0, 0);
	}

	@Test
	public void divideRemainderAndFlatIndex() {
		assertEquals(-3, IntMath.divide(-7, 2));
		assertEquals(-1, IntMath.remainder(-7, 2));
		assertEquals(13, IntMath.flatIndex(2, 3, 5));
	}
}
