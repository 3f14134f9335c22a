package calvovel.statune.entity;

/**
 * The value chosen for one set type parameter, sent with a subscriber statune.
 */
public class SetTypeParameterIdValue {
	private Integer setTypeParameterId;
	private String setTypeParameterValue;

	public void setSetTypeParameterId(Integer setTypeParameterId) {
		this.setTypeParameterId = setTypeParameterId;
	}
	public void setSetTypeParameterValue(String setTypeParameterValue) {
		this.setTypeParameterValue = setTypeParameterValue;
	}
}
