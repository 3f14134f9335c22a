package calvovel.statune.entity;

/**
 * The id the server gave a record it has just added.
 */
public class Id {
	private Integer id;

	public Integer getId() {
		return id;
	}
}
