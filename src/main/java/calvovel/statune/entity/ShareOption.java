package calvovel.statune.entity;

/**
 * A way to share a statune; endpoint is the key the sharing code matches on, name the label.
 */
public class ShareOption {
	private String endpoint;
	private String name;
	private int iconResourceId;

	public String getEndpoint() {
		return endpoint;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIconResourceId() {
		return iconResourceId;
	}
	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}
}
