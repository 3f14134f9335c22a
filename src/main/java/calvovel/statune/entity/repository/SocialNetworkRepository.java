/*
 * Builds SocialNetwork entities for a network type, filling name, description, share title and
 * share description from string resources of the injected root Context. Lookups by numeric id scan
 * the Application.SocialNetwork enum and delegate to the enum overload, so both paths give the
 * same result for the same network.
 */
package calvovel.statune.entity.repository;

import android.content.Context;
import android.content.res.Resources;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import calvovel.statune.R;
import calvovel.statune.app.Application;
import calvovel.statune.entity.SocialNetwork;

@EBean
public class SocialNetworkRepository {
    /**
     * Assigned by SocialNetworkRepository_ in its init_. getById reads resources from it, so it
     * must be set before any lookup.
     */
    @RootContext
    Context context;

    /**
     * Always sets the type first. For any constant other than the three handled cases, the other
     * four fields stay unset. A null argument reaches the switch and throws NullPointerException.
     */
    public SocialNetwork getById(final Application.SocialNetwork socialNetworkEnumItem) {
        Resources resources = context.getResources();
        SocialNetwork socialNetwork = new SocialNetwork();
        socialNetwork.setType(socialNetworkEnumItem);
        switch (socialNetworkEnumItem) {
            case FACEBOOK:
                socialNetwork.setName(resources.getString(R.string.social_network_facebook_name));
                socialNetwork.setDescription(resources.getString(R.string.social_network_facebook_description));
                socialNetwork.setShareTitle(resources.getString(R.string.social_network_facebook_share_title));
                socialNetwork.setShareDescription(resources.getString(R.string.social_network_facebook_share_description));
                break;
            case TWITTER:
                socialNetwork.setName(resources.getString(R.string.social_network_twitter_name));
                socialNetwork.setDescription(resources.getString(R.string.social_network_twitter_description));
                socialNetwork.setShareTitle(resources.getString(R.string.social_network_twitter_share_title));
                socialNetwork.setShareDescription(resources.getString(R.string.social_network_twitter_share_description));
                break;
            case PHONEBOOK:
                socialNetwork.setName(resources.getString(R.string.social_network_phonebook_name));
                socialNetwork.setDescription(resources.getString(R.string.social_network_phonebook_description));
                socialNetwork.setShareTitle(resources.getString(R.string.social_network_phonebook_share_title));
                socialNetwork.setShareDescription(resources.getString(R.string.social_network_phonebook_share_description));
            // PHONEBOOK has no break, so it falls into default, which only breaks. The result is
            // filled the same way as in the other two cases.
            default:
                break;
        }
        return socialNetwork;
    }

    /**
     * Returns the result for the first enum constant whose getId matches. For example, an id equal
     * to TWITTER's getId gives the same object content as getById(TWITTER). An id that matches no
     * constant throws IllegalArgumentException, with the id in the message.
     */
    public SocialNetwork getById(Integer socialNetworkTypeId) {
        for (Application.SocialNetwork socialNetworkItem : Application.SocialNetwork.values()) {
            if (socialNetworkItem.getId() == socialNetworkTypeId)
                return getById(socialNetworkItem);
        }
        throw new IllegalArgumentException("Unknown social network with id: " + socialNetworkTypeId);
    }
}
