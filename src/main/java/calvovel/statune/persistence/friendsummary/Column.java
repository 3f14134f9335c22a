/*
 * Describes the columns shared by every friend-summary table, each constant holding a SQL name, a
 * type and an optional constraint, and renders them as the column list used in CREATE TABLE;
 * declaration order also fixes the column positions that reading rows back depends on.
 */
package calvovel.statune.persistence.friendsummary;

public enum Column {

    /**
     * Order matters: ordinals are used as cursor indexes when rows are read back, so new columns
     * belong only at the end.
     */
    ID("_id", "integer", "primary key autoincrement"),
    FETCH_TIMESTAMP("_fetch_timestamp", "integer"),
    UID("uid", "text"),
    NAME("name", "text"),
    PICTURE_URL("pictureURL", "text"),
    USERNAME("username", "text");

    private Column(String name, String typeName) {
        this(name, typeName, null);
    }

    private Column(String name, String typeName, String columnConstraints) {
        columnName = name;
        this.typeName = typeName;
        this.columnConstraints = columnConstraints;
    }

    private final String columnName;
    private final String typeName;
    private final String columnConstraints;

    public String getColumnName() {
        return columnName;
    }

    @Override
    public String toString() {
        return getColumnName();
    }

    public String print() {
        StringBuffer rv = new StringBuffer(columnName);
        if (typeName != null) {
            rv.append(" ").append(typeName);
        }
        if (columnConstraints != null) {
            rv.append(" ").append(columnConstraints);
        }
        return rv.toString();
    }

    /**
     * Example output: (_id integer primary key autoincrement,_fetch_timestamp integer,uid
     * text,...), with commas placed only between items.
     */
    public static String printColumns() {
        StringBuffer buf = new StringBuffer();
        buf.append("(");
        for (Column c : values()) {
            buf.append(c.print());
            if (c != values()[values().length - 1]) {
                // not last item
                buf.append(",");
            }
        }
        buf.append(")");
        return buf.toString();
    }

}
