package calvovel.statune.external.sharing.endpoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.R;

/**
 * This is the sharing endpoint for email.
 * It supports the following parameters provided in a Bundle:
 * - SharingEndpoint.PARAMETER_TITLE
 * - SharingEndpoint.PARAMETER_DESCRIPTION
 * - SharingEndpoint.PARAMETER_CONTENT_URL
 *
 */
@EBean(scope = Scope.Singleton)
public class EmailSharingEndpoint extends SharingEndpoint {

    private static final String MIME_TYPE = "text/html";

    @Override
    public void share(Context context, Bundle parameters) {
        // ACTION_SEND with a chooser lets the user pick any app that handles the type, not only
        // mail clients.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // Set the mime-type
        emailIntent.setType(MIME_TYPE);

        // Set title as subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, parameters.getString(PARAMETER_TITLE));

        // Append description and content url
        StringBuffer text = new StringBuffer();
        // A missing description or content url is appended as the text "null", since the Bundle
        // returns null for absent keys.
        text.append(parameters.getString(PARAMETER_DESCRIPTION));
        // The single space keeps the description and the url from running together in the body.
        text.append(" ");
        text.append(parameters.getString(PARAMETER_CONTENT_URL));
        emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

        // Show chooser
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.abs__shareactionprovider_share_with)));
    }

}
