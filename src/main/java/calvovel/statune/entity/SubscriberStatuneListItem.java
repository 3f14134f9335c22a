/*
 * Bundles a subscriber's statune assignment with the full Statune it refers to, so one list entry
 * carries both the ids and the statune data.
 */
package calvovel.statune.entity;

public class SubscriberStatuneListItem implements java.io.Serializable {

	private Statune statune;
	private SubscriberStatune subscriberStatune;

	public SubscriberStatuneListItem() {
		super();
	}

	public Statune getStatune() {
		return statune;
	}
	public void setStatune(Statune statune) {
		this.statune = statune;
	}
	public SubscriberStatune getSubscriberStatune() {
		return subscriberStatune;
	}
	public void setSubscriberStatune(SubscriberStatune subscriberStatune) {
		this.subscriberStatune = subscriberStatune;
	}
}
