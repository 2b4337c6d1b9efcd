/*
 * Holds an id and a label, and toString returns the label, so a role prints as its label.
 */
package unnamed;

public final class Role {
	public int id;
	public String label;
	public int status;

	public Role(int index, int id, String label, String description) {
		this.id = id;
		this.label = label;
	}

	public final String toString() {
		return this.label;
	}
}
