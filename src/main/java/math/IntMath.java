/*
 * Integer helpers for division, remainder, row-major indexing and backward wrapping.
 */
package math;

public class IntMath
{
    public static int divide(int a, int b)
    {
        return a/b;
    }

    public static int remainder(int a, int b)
    {
        return a%b;
    }

    public static int flatIndex(int row, int col, int width)
    {
        return row*width+col;
    }
    
    public static int previousIndex( int index, int count )
    {
        // Adding count keeps the sum non-negative: index 0, count 5 gives 4.
        return (index + count - 1) % count;
    }
}
