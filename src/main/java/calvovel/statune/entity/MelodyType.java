/*
 * Holds just the name of a melody type.
 */
package calvovel.statune.entity;

public class MelodyType {
	private String melodyTypeName;

	public String getMelodyTypeName() {
		return melodyTypeName;
	}
}
