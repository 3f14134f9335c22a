/*
 * A setting's name and description, paired with its default in ApplicationSettingDetail.
 */
package calvovel.statune.entity;

public class Setting {
	private String settingName;
	private String description;

	public String getSettingName() {
		return settingName;
	}
	public String getDescription() {
		return description;
	}
}
