package calvovel.statune.entity;

/**
 * A set type together with the details of its parameters.
 */
public class SetTypeDetail {
	private SetType setType;
	private SetTypeParameterDetail[] setTypeParameterDetails;

	public SetType getSetType() {
		return setType;
	}

	/**
	 * True only when getSetTypeParameterDetailByName finds a match.
	 */
	public boolean containsSetTypeParameterDetail(String setTypeParameterName) {
		return getSetTypeParameterDetailByName(setTypeParameterName) != null;
	}

	/**
	 * Returns the first entry whose parameter name equals setTypeParameterName, or null when none
	 * does; null entries and null parameters are skipped.
	 */
	public SetTypeParameterDetail getSetTypeParameterDetailByName(String setTypeParameterName) {
		for (SetTypeParameterDetail setTypeParameterDetail : this.setTypeParameterDetails) {
			SetTypeParameter setTypeParameter = (setTypeParameterDetail != null) ?
					setTypeParameterDetail.getSetTypeParameter() : null;

			if ((setTypeParameter != null)
					&& setTypeParameterName.equals(setTypeParameter.getSetTypeParameterName())) {
				return setTypeParameterDetail;
			}
		}
		return null;
	}
}
