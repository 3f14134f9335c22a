package calvovel.statune.entity;

/**
 * The server's answer to a version check; url is where the newer version can be had.
 */
public class ApplicationVersionComparison {
	private boolean needsUpdate;
	private String url;

	public boolean getNeedsUpdate() {
		return needsUpdate;
	}
	public String getUrl() {
		return url;
	}
}
