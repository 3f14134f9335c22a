package calvovel.statune.entity;

/**
 * A set type parameter together with the values it may take.
 */
public class SetTypeParameterDetail {
	private SetTypeParameter setTypeParameter;
	private SetTypeParameterValue[] setTypeParameterValues;

	public SetTypeParameter getSetTypeParameter() {
		return setTypeParameter;
	}
	public SetTypeParameterValue[] getSetTypeParameterValues() {
		return setTypeParameterValues;
	}
}
