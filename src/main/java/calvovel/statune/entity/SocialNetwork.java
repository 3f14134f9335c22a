/*
 * Holds one social network's name, description, share title and share text, with type naming the
 * network they describe. Each setter stores its value as given, with no checks.
 */
package calvovel.statune.entity;

import calvovel.statune.app.Application;

/**
 * Display texts of one social network, built on the device from string resources.
 */
public class SocialNetwork {
	/**
	 * type has a setter but no getter, so code outside this class cannot read it back.
	 */
	private Application.SocialNetwork type;
	private String name;
	private String description;
	private String shareTitle;
	private String shareDescription;

	public void setType(Application.SocialNetwork type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getShareDescription() {
		return shareDescription;
	}
	public void setShareDescription(String shareDescription) {
		this.shareDescription = shareDescription;
	}
}
