/*
 * Holds the input for choosing a statune: the statune, melody and set type ids, the set-type
 * parameter values, a subscriber name, and a flag for whether the tone is set. The flag takes the
 * two int constants declared below.
 */
package calvovel.statune.entity;

public class SubscriberStatuneStub {

	private Integer statuneId;
	private Integer melodyId;
	private Integer setTypeId;
	/**
	 * Expected to hold DO_NOT_SET_TONE or SET_TONE. As a nullable Integer it can also be null, and
	 * nothing here checks its range.
	 */
	private Integer setTone;
	private SetTypeParameterIdValue[] parameters;
	private String subscriberName;
	
	/**
	 * 0 and 1 are the only two values defined for setTone.
	 */
	public static final int DO_NOT_SET_TONE = 0;
	public static final int SET_TONE = 1;

	public Integer getStatuneId() {
		return statuneId;
	}
	public void setStatuneId(Integer statuneId) {
		this.statuneId = statuneId;
	}
	public Integer getMelodyId() {
		return melodyId;
	}
	public void setMelodyId(Integer melodyId) {
		this.melodyId = melodyId;
	}
	public Integer getSetTypeId() {
		return setTypeId;
	}
	public void setSetTypeId(Integer setTypeId) {
		this.setTypeId = setTypeId;
	}
	public Integer getSetTone() {
		return setTone;
	}
	public void setSetTone(Integer setTone) {
		this.setTone = setTone;
	}
	public SetTypeParameterIdValue[] getParameters() {
		return parameters;
	}
	public void setParameters(SetTypeParameterIdValue[] parameters) {
		this.parameters = parameters;
	}
	public String getSubscriberName() {
		return subscriberName;
	}
	public void setSubscriberName(String subscriberName) {
		this.subscriberName = subscriberName;
	}
}
