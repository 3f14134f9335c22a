/*
 * Describes each column of the snapshot tables as a name, an SQL type and optional constraints,
 * and renders them as the parenthesised column list of a CREATE TABLE statement. Declaration order
 * matters: printColumns writes columns in that order, so a table built from it has each constant's
 * ordinal as that column's position.
 */
package calvovel.statune.persistence.statune;

public enum Column {
	ID("_id", "integer",
			"primary key autoincrement"), FETCH_TIMESTAMP(
			"_fetch_timestamp", "integer"), STATUNE_ID("statuneId",
			"integer"), STATUNE_NAME("statuneName", "text"), DESCRIPTION(
			"description", "text"), IS_DEFAULT("isDefault", "integer"), RECOMMENDATION(
			"recommendation", "integer"), STATUNE_STATUS_ID("statuneStatusId",
			"integer"), PRICE("price", "real"), IMAGE_URL("imageUrl", "text"), IMAGE_URL2(
			"imageUrl2", "text");
	private final String columnName;
	private final String typeName;
	private final String columnConstraints;

	private Column(String name, String typeName) {
		this(name, typeName, null);
	}

	private Column(String name, String typeName, String columnConstraints) {
		this.columnName = name;
		this.typeName = typeName;
		this.columnConstraints = columnConstraints;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Returning the bare column name lets constants be concatenated straight into SQL strings.
	 */
	public String toString() {
		return getColumnName();
	}

	/**
	 * Builds one column definition and skips null parts; for example, ID gives "_id integer
	 * primary key autoincrement" and PRICE gives "price real".
	 */
	public String print() {
		StringBuffer buffer = new StringBuffer(columnName);
		if (typeName != null) {
			buffer.append(" ").append(typeName);
		}
		if (columnConstraints != null) {
			buffer.append(" ").append(columnConstraints);
		}
		return buffer.toString();
	}

	public static String printColumns() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		for (Column column : values()) {
			buffer.append(column.print());
			// The comma goes only between entries: with the eleven constants here, ten commas are
			// written.
			if (column != values()[values().length - 1]) {
				buffer.append(",");
			}
		}
		buffer.append(")");
		return buffer.toString();
	}
}
