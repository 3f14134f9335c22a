package calvovel.statune.entity;

/**
 * The running application's version, sent to learn whether a newer one must be installed.
 */
public class ApplicationVersion {
	private Integer applicationId;
	private String version;
	private Integer deviceTypeId;

	public ApplicationVersion(Integer applicationId, String version, Integer deviceTypeId) {
		this.applicationId = applicationId;
		this.version = version;
		this.deviceTypeId = deviceTypeId;
	}
}
