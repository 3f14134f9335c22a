package calvovel.statune.entity;

/**
 * A setting offered by the application; value is the default used until the subscriber stores
 * one ("1" = on).
 */
public class ApplicationSetting {
	private Integer applicationSettingId;
	private String value;

	public Integer getApplicationSettingId() {
		return applicationSettingId;
	}
	public String getValue() {
		return value;
	}
}
