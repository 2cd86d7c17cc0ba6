/*
 * Mutable holder pairing a String name with an int index; the constructor sets both through the
 * setters.
 */
package unnamed;

//Key-value pair Entity
class StringIntPair {
	private String name;
	private int index;

	public StringIntPair(String name, int index) {
		setName(name);
		setIndex(index);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
