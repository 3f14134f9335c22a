/*
 * Maps each statune list, new, popular and recommended, to the name of the table it is stored in.
 */
package calvovel.statune.persistence.statune;

public enum Table {
	NEW("new_statunes"), POPULAR("popular_statunes"), RECOMMENDED(
			"recommended_statunes");

	private final String tableName;

	private Table(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Gives the table name instead of the constant's name, so POPULAR prints as popular_statunes.
	 */
	@Override
	public String toString() {
		return tableName;
	}
}
