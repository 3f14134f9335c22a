/*
 * Holds only a set type's name; SetTypeDetail holds its parameters.
 */
package calvovel.statune.entity;

public class SetType {
	private String setTypeName;

	public String getSetTypeName() {
		return setTypeName;
	}
}
