/*
 * Holds the uid, name and picture address read for the subscriber from one social network, and
 * stays tied to that network for its whole life.
 */
package calvovel.statune.external.profileloader;

import calvovel.statune.app.Application;

/**
 * The logged-in subscriber's own profile as read from one social network.
 */
public class ProfileInfo {

    /**
     * Final and set only in the constructor, so a ProfileInfo never changes network; each network
     * needs its own instance.
     */
    private final Application.SocialNetwork sourceNetworkType;
    private String uid;
    private String name;
    private String picURL;

    public ProfileInfo(Application.SocialNetwork sourceNetworkType) {
        this.sourceNetworkType = sourceNetworkType;
    }

    public Application.SocialNetwork getSourceNetworkType() {
        return sourceNetworkType;
    }

    /**
     * uid has a setter but no getter here, so it is stored but cannot be read back through this
     * class.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
}
