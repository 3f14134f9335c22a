/*
 * One set type parameter: its id, and the name that SetTypeDetail matches on.
 */
package calvovel.statune.entity;

public class SetTypeParameter {
	private Integer setTypeParameterId;
	private String setTypeParameterName;

	public Integer getSetTypeParameterId() {
		return setTypeParameterId;
	}
	public String getSetTypeParameterName() {
		return setTypeParameterName;
	}
}
