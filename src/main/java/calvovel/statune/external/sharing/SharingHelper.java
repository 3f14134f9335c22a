package calvovel.statune.external.sharing;

import android.content.Context;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.entity.ShareOption;
import calvovel.statune.external.sharing.endpoint.EmailSharingEndpoint;
import calvovel.statune.external.sharing.endpoint.FacebookSharingEndpoint;
import calvovel.statune.external.sharing.endpoint.SharingEndpoint;
import calvovel.statune.external.sharing.endpoint.TwitterSharingEndpoint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base class for sharing an object of type T with one of the injected endpoints, selected by name.
 */
@EBean
public abstract class SharingHelper<T> {
    @Bean(FacebookSharingEndpoint.class)
    SharingEndpoint mFacebook;
    
    @Bean(TwitterSharingEndpoint.class)
    SharingEndpoint mTwitter;
    
    
    @Bean(EmailSharingEndpoint.class)
    SharingEndpoint mEmail;

    /**
     * Keys are the endpoint names that ShareOption.getEndpoint() must match exactly, including
     * case.
     */
    Map<String, SharingEndpoint> mEndpointMap;

    /**
     * Runs after the endpoint beans are injected; before that the fields would be null in the map.
     */
    @AfterInject
    void afterInject() {
        mEndpointMap = new TreeMap<String, SharingEndpoint>();
        
        mEndpointMap.put("facebook", mFacebook);
        mEndpointMap.put("twitter", mTwitter);
        mEndpointMap.put("email", mEmail);
    }

    /**
     * Creates bundle that will be passed to the SharingEndpoint. The SharingEndpoint
     * should be able to process this bundle in order to extract relevant parameters.
     * 
     * @param context
     *            a context against which calculation is made
     * @param shareObject
     *            an object that tells which parameters to be added into bundle.
     * @return parameters that are relevant to sharing the specified shareObject
     */
    public abstract Bundle buildParameters(Context context, T shareObject);

    /**
     * Share an object with a sharing endpoint specified in shareOption
     * 
     * @param context
     *            of the context against which function is called
     * @param shareObject
     *            the object to be shared
     * @param shareOption
     *            an object that specifies the endpoint
     */
    public abstract void serve(Context context, T shareObject, ShareOption shareOption);

    /**
     * Throws IllegalArgumentException for an unknown name, so a bad option never yields a null
     * endpoint.
     */
    protected SharingEndpoint resolveEndpoint(ShareOption shareOption)
            throws IllegalArgumentException {
        String endpoint = shareOption.getEndpoint();
        // A null endpoint name throws a NullPointerException from the TreeMap instead of this
        // IllegalArgumentException.
        if (!mEndpointMap.containsKey(endpoint)) {
            throw new IllegalArgumentException(
                    "Could not resolve Sharing endpoint for option with endpoint name " + endpoint);
        }

        return mEndpointMap.get(endpoint);
    }
}
