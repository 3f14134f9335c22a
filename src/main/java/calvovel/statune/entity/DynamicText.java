package calvovel.statune.entity;

/**
 * A display text the server can change, stored on the device under its key.
 */
public class DynamicText {
	private String dynamicTextKey;
	private String dynamicTextValue;

	public String getDynamicTextKey() {
		return dynamicTextKey;
	}
	public String getDynamicTextValue() {
		return dynamicTextValue;
	}
}
