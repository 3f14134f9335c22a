/*
 * Builds a phonebook ProfileInfo synchronously from the device owner profile that AccountUtils
 * returns and from the logged-in subscriber's MSISDN, then calls onSuccess before load returns.
 */
package calvovel.statune.external.profileloader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import calvovel.statune.app.Application;
import calvovel.statune.app.BaseApplication;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.util.AccountUtils;

public class PhonebookProfileLoader implements ProfileLoader {
    private final String TAG = this.getClass().getName();

    public PhonebookProfileLoader() {
        // do nothing
    }

    @Override
    public void load(final Context context, final SubscriberSocialNetwork network,
            final LoadCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException(
                    "Cannot load profile information outside of an activity");
        }
        
        ProfileInfo profileInfo = new ProfileInfo(Application.SocialNetwork.PHONEBOOK);
        
        AccountUtils.UserProfile user = AccountUtils.getUserProfile(context);
        // Only the first possible name is used; if there are none, the name stays unset.
        if (user.possibleNames() != null && user.possibleNames().size() > 0) {
            profileInfo.setName(user.possibleNames().get(0));
        }
        // The uid comes from the app's cache of the logged-in subscriber, reached through the
        // Activity's Application, which must be a BaseApplication.
        profileInfo.setUid(((BaseApplication)((Activity)context).getApplication()).getVolatileCache().getLoggedInSubscriber().getMsisdn());
        
		ContentResolver cr = context.getContentResolver();
		// A picture URL is set only when the photo URI uses the content scheme; any other scheme
		// leaves it unset.
		if (ContentResolver.SCHEME_CONTENT.equals(user.possiblePhoto().getScheme())) {
			Uri raw = Uri.parse(user.possiblePhoto().toString());
			profileInfo.setPicURL(raw.toString());
		}
        
        callback.onSuccess(network, profileInfo);
    }
}
