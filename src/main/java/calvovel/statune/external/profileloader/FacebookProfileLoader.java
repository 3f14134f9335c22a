/*
 * Loads the signed-in user's Facebook profile into a ProfileInfo and hands it to a LoadCallback.
 * load checks that it runs in an Activity. If the shared active Facebook Session is missing or
 * closed, it connects through FacebookConnectionHelper first and continues only once that reports
 * success; otherwise it goes straight to loadProfileInfo. loadProfileInfo reads the active Session
 * again, so it relies on the connect step having left an open session in place. The Graph "me"
 * request then delivers the result asynchronously.
 */
package calvovel.statune.external.profileloader;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import calvovel.statune.app.Application;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.external.connection.ConnectionHelper;
import calvovel.statune.external.connection.FacebookConnectionHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FacebookProfileLoader implements ProfileLoader {
    /**
     * The {0} slot receives the Graph user id; because the id is a String, MessageFormat inserts
     * it as is, so id 1234 stays "1234" with no digit grouping.
     */
    private static final String PICTURE_URL_TEMPLATE = "http://graph.facebook.com/{0}/picture?type=large";

    public FacebookProfileLoader() {
        // do nothing
    }

    @Override
    public void load(
            final Context context,
            final SubscriberSocialNetwork network,
            final LoadCallback callback) {
        // Throwing here, rather than calling callback.onError, means that
        // ProfileLoaderAdapter.load, when it is the caller, is what turns this into an error
        // callback.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Cannot load profile information outside of an activity");
        }

        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            FacebookConnectionHelper connHelper = new FacebookConnectionHelper();
            connHelper.connect(context, network, new ConnectionHelper.ConnectCallback() {
                @Override
                public void onSuccess(SubscriberSocialNetwork modifiedNetwork) {
                    // The network passed on is the one returned by the connect step, which may
                    // differ from the one given to load.
                    loadProfileInfo(context, modifiedNetwork, callback);
                }

                @Override
                public void onError(SubscriberSocialNetwork network, Exception exception) {
                    callback.onError(network, exception);
                }
            });
        } else {
            loadProfileInfo(context, network, callback);
        }
    }

    private void loadProfileInfo(
            Context context, final SubscriberSocialNetwork network, final LoadCallback callback) {
        // get user data
    	Session session = Session.getActiveSession();
        // executeMeRequestAsync returns at once and the callback below runs when the request
        // finishes, so load itself never waits for the profile.
        Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user != null) {
                    ProfileInfo profileInfo = new ProfileInfo(Application.SocialNetwork.FACEBOOK);
                    profileInfo.setName(user.getName());
                    profileInfo.setUid(user.getId());
                    profileInfo.setPicURL(MessageFormat.format(PICTURE_URL_TEMPLATE, user.getId()));

                    callback.onSuccess(network, profileInfo);
                } else if (response.getError() != null) {
                    callback.onError(network, new FacebookException(response.getError().getErrorMessage()));
                }
            }
        });
    }
    
    private void postFeed(Context context) {
    	Session session = Session.getActiveSession();
    	if (session != null) {
    		List<String> permList = session.getPermissions();
    		Boolean hasWritePermission = false;
    		if (permList != null) {
    			for (String perm : permList) {
    				if (perm.equalsIgnoreCase("publish_stream")) {
    					hasWritePermission = true;
    					break;
    				}
    			}
    		}

	    	if (!hasWritePermission) {
	    		List<String> publishPermList = new ArrayList<String>();
	    		publishPermList.add("publish_stream");
	    		Session.NewPermissionsRequest newPermissionRequest =
	    				new Session.NewPermissionsRequest((Activity) context, publishPermList);
	    		session.requestNewPublishPermissions(newPermissionRequest);
	    	}
    	}
    }

}
