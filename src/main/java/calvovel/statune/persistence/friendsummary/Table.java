/*
 * Lists the friend tables, one per social network, with toString giving the table name that is
 * used when building SQL.
 */
package calvovel.statune.persistence.friendsummary;

import calvovel.statune.app.Application;

public enum Table {

    /**
     * A new constant gets its table only when onCreate runs, either on a fresh database or after a
     * version bump.
     */
    FACEBOOK("facebook_friends", Application.SocialNetwork.FACEBOOK),
    TWITTER("twitter_friends", Application.SocialNetwork.TWITTER),
    PHONEBOOK("phonebook_friends", Application.SocialNetwork.PHONEBOOK);

    Table(String tableName, Application.SocialNetwork network) {
        this.tableName = tableName;
        this.network = network;
    }

    private final Application.SocialNetwork network;

    private final String tableName;

    public Application.SocialNetwork getNetwork() {
        return network;
    }

    @Override
    public String toString() {
        return tableName;
    }

}
