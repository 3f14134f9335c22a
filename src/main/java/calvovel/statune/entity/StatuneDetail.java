/*
 * Groups a Statune with its arrays of melody details and set-type details. Callers can look up one
 * set-type detail by the name of its SetType, and containsSetTypeDetail only reports whether that
 * lookup finds a match.
 */
package calvovel.statune.entity;

public class StatuneDetail {
	private MelodyDetail[] melodyDetails;
	private SetTypeDetail[] setTypeDetails;
	private Statune statune;

	public MelodyDetail[] getMelodyDetails() {
		return melodyDetails;
	}
	public void setMelodyDetails(MelodyDetail[] melodyDetails) {
		this.melodyDetails = melodyDetails;
	}
	public SetTypeDetail[] getSetTypeDetails() {
		return setTypeDetails;
	}
	public void setSetTypeDetails(SetTypeDetail[] setTypeDetails) {
		this.setTypeDetails = setTypeDetails;
	}
	public Statune getStatune() {
		return statune;
	}
	public void setStatune(Statune statune) {
		this.statune = statune;
	}

	public boolean containsSetTypeDetail(String setTypeName) {

		return getSetTypeDetailByName(setTypeName) != null;
	}
	
	/**
	 * Walks the array from the start and returns the first entry whose SetType name equals
	 * setTypeName, or null if none does. Null entries and entries with no SetType are skipped.
	 * setTypeDetails must be set before this is called. A null setTypeName throws as soon as an
	 * entry with a SetType is reached.
	 */
	public SetTypeDetail getSetTypeDetailByName(String setTypeName) {

		SetTypeDetail setTypeDetail = null, setTypeDetailIterator;
		SetType setType;
		
		for (int i = 0; i < this.setTypeDetails.length; i++) {
			setTypeDetailIterator = this.setTypeDetails[i];
			
			setType = (setTypeDetailIterator != null) ?
					setTypeDetailIterator.getSetType() : null;

			if ((setType != null) && setTypeName.equals(setType.getSetTypeName())) {
				setTypeDetail = this.setTypeDetails[i];
				break;
			}
		}

		return setTypeDetail;
	}
}
