/*
 * Carries a setting value and the id of its application setting, like SubscriberSetting but
 * without an id of its own.
 */
package calvovel.statune.entity;

public class SubscriberSettingStub {
	private Integer applicationSettingId;
	private String value;
	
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
