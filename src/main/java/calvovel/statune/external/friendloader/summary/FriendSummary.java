package calvovel.statune.external.friendloader.summary;

/**
 * One friend as read from a social network or the phonebook; the UID is the network's user id or
 * the phone number.
 */
public class FriendSummary {

    private String uid;
    private String name;
    private String pictureURL;
    private String username;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
