package calvovel.statune.entity;

/**
 * One choice for a set type parameter: paramName labels it, paramValue is what gets sent.
 */
public class SetTypeParameterValue {
	private String paramName;
	private String paramValue;

	public String getParamName() {
		return paramName;
	}
	public String getParamValue() {
		return paramValue;
	}
}
