package calvovel.statune.entity;

/**
 * An application setting together with the setting it gives a default value for.
 */
public class ApplicationSettingDetail {
	private ApplicationSetting applicationSetting;
	private Setting setting;

	public ApplicationSetting getApplicationSetting() {
		return applicationSetting;
	}
	public Setting getSetting() {
		return setting;
	}
}
