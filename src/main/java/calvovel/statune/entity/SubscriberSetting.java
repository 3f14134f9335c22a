/*
 * Holds one subscriber's value for an application setting. The row has its own id and links to the
 * setting through applicationSettingId.
 */
package calvovel.statune.entity;

public class SubscriberSetting {
	private Integer subscriberSettingId;
	private Integer applicationSettingId;
	/**
	 * Stored as plain text; nothing here parses or checks it against the setting.
	 */
	private String value;
	
	public Integer getSubscriberSettingId() {
		return subscriberSettingId;
	}
	public void setSubscriberSettingId(Integer subscriberSettingId) {
		this.subscriberSettingId = subscriberSettingId;
	}
	public Integer getApplicationSettingId() {
		return applicationSettingId;
	}
	public void setApplicationSettingId(Integer applicationSettingId) {
		this.applicationSettingId = applicationSettingId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
