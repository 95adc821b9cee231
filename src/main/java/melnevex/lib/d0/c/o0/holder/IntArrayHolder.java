/*
 * Holds one int array, empty at construction and returned by reference.
 */
package melnevex.lib.d0.c.o0.holder;

public class IntArrayHolder {

	private int values[] = new int[0];

	public int[] getValues() {
		return this.values;
	}

}
