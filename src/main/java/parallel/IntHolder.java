/*
 * Holds one mutable int, zero until set, that can be passed around by reference.
 */
package parallel;

public final class IntHolder
{
	public int value;

    public IntHolder()
    {
    }
}
