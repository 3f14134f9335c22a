/*
 * Defines the friend table schema in declaration order, each constant holding a column name, an
 * SQL type and optional constraints. printColumns renders the whole list as the parenthesised body
 * of a CREATE TABLE statement. Each constant's ordinal is also used as its cursor index, so
 * reordering constants changes both the table layout and the reads.
 */
package calvovel.statune.persistence.friend;

public enum Column {
    ID("_id", "integer", "primary key autoincrement"),
    FETCH_TIMESTAMP("_fetch_timestamp", "integer"),
    SUBSCRIBER_ID("subscriberId", "integer"),
    MSISDN("msisdn","text"),
    CURRENT_STATUNE_ID("currentStatuneId","integer"),
    CURRENT_STATUNE_NAME("currentStatuneName","text"),
    FACEBOOK_USER_ID("facebookUserId","text"),
    FACEBOOK_TOKEN("facebookToken","text"),
    TWITTER_USER_ID("twitterUserId","text"),
    TWITTER_USER_TOKEN("twitterUserToken","text"),
    STATUNE_IDS("statuneIds","text"),
    ;
    private final String columnName;
    private final String typeName;
    private final String columnConstraints;

    Column(String name, String typeName) {
        this(name, typeName, null);
    }

    Column(String name, String typeName, String columnConstraints) {
        this.columnName = name;
        this.typeName = typeName;
        this.columnConstraints = columnConstraints;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Returns the bare column name, so constants can be concatenated straight into SQL.
     */
    public String toString() {
        return getColumnName();
    }

    /**
     * Example: ID prints "_id integer primary key autoincrement" and MSISDN prints "msisdn text".
     */
    public String print() {
        StringBuffer buff = new StringBuffer(columnName);
        if (typeName != null) {
            buff.append(" ").append(typeName);
        }
        if (columnConstraints != null) {
            buff.append(" ").append(columnConstraints);
        }
        return buff.toString();
    }

    public static String printColumns() {
        StringBuffer buff = new StringBuffer();
        buff.append("(");
        for (Column col : values()) {
            buff.append(col.print());
            // Leaves out the comma after the last constant, so the output starts "(_id integer
            // primary key autoincrement,_fetch_timestamp integer," and ends "statuneIds text)".
            if (col != values()[values().length - 1]) {
                buff.append(",");
            }
        }
        buff.append(")");
        return buff.toString();
    }

}
