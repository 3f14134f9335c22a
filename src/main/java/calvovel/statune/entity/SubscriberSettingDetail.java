/*
 * Pairs a subscriber's stored setting value with the detail of the application setting it belongs
 * to. Both are plain references, and nothing checks that their application setting ids agree.
 */
package calvovel.statune.entity;

public class SubscriberSettingDetail {

	private SubscriberSetting subscriberSetting;
	private ApplicationSettingDetail applicationSettingDetail;

	public SubscriberSetting getSubscriberSetting() {
		return subscriberSetting;
	}
	public void setSubscriberSetting(SubscriberSetting subscriberSetting) {
		this.subscriberSetting = subscriberSetting;
	}
	public ApplicationSettingDetail getApplicationSettingDetail() {
		return applicationSettingDetail;
	}
	public void setApplicationSettingDetail(
			ApplicationSettingDetail applicationSettingDetail) {
		this.applicationSettingDetail = applicationSettingDetail;
	}

}
