package math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntMathTest {
	@Test
	public void previousIndexWrapsBackward() {
		assertEquals(4, IntMath.previousIndex(0, 5));
	}
}
