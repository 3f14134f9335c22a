/*
 * Records which statune a subscriber has chosen, together with the melody and set type picked for
 * it. Every field is a nullable Integer id, and the class is Serializable, so instances can be
 * written with Java serialization.
 */
package calvovel.statune.entity;

public class SubscriberStatune implements java.io.Serializable {

	/**
	 * Id of this assignment record itself, separate from the subscriber and statune ids below.
	 */
	private Integer subscriberStatuneId;
	private Integer subscriberId;
	private Integer statuneId;
	private Integer melodyId;
	private Integer setTypeId;
	
	public Integer getSubscriberStatuneId() {
		return subscriberStatuneId;
	}
	public void setSubscriberStatuneId(Integer subscriberStatuneId) {
		this.subscriberStatuneId = subscriberStatuneId;
	}
	public Integer getSubscriberId() {
		return subscriberId;
	}
	public void setSubscriberId(Integer subscriberId) {
		this.subscriberId = subscriberId;
	}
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

}
