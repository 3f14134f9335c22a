/*
 * Shares a Statune by resolving the endpoint named in a ShareOption, building a Bundle of share
 * parameters for the statune, and handing the bundle to that endpoint's share method. The bean is
 * annotated as a singleton.
 */
package calvovel.statune.external.sharing;

import android.content.Context;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import calvovel.statune.R;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.ShareOption;
import calvovel.statune.entity.Statune;
import calvovel.statune.entity.StatuneDetail;
import calvovel.statune.external.sharing.endpoint.SharingEndpoint;

import java.text.MessageFormat;

@EBean(scope = Scope.Singleton)
public class StatuneSharingHelper extends SharingHelper<Statune> {

    public StatuneSharingHelper() {
        // do nothing
    }

    /**
     * Convenience overload that shares the Statune wrapped by a StatuneDetail.
     */
    public void serve(Context context, StatuneDetail details, ShareOption shareOption) {
        serve(context, details.getStatune(), shareOption);
    }

    @Override
    public void serve(Context context, Statune statune, ShareOption shareOption) {
        // The endpoint is resolved first, so an unknown endpoint name throws
        // IllegalArgumentException before any parameters are built.
        SharingEndpoint endpoint = resolveEndpoint(shareOption);
        Bundle params = buildParameters(context, statune);
        endpoint.share(context, params);
    }

    @Override
    public Bundle buildParameters(Context context, Statune statune) {
    	Bundle param = new Bundle();
        // For statune id 42 this yields ".../sharedStatune/42"; the "#" pattern keeps larger ids
        // ungrouped, for example "1234".
        String url = MessageFormat.format("https://share.example/statune/sharedStatune/{0,number,#}", statune.getStatuneId());
        // The content URL carries the statune id, and the title is the statune name.
        param.putString(SharingEndpoint.PARAMETER_CONTENT_URL, url);
        param.putString(SharingEndpoint.PARAMETER_TITLE, statune.getStatuneName());
        // The context must be a BaseActivity; the description, main picture and caption are read
        // from its string resources rather than from the statune.
        param.putString(SharingEndpoint.PARAMETER_DESCRIPTION, ((BaseActivity)context).getResources().getString(R.string.share_statune_fb_description));
        param.putString(SharingEndpoint.PARAMETER_PICTURE_MAIN, ((BaseActivity)context).getResources().getString(R.string.share_statune_fb_picture_url));
        param.putString(SharingEndpoint.PARAMETER_CAPTION, ((BaseActivity)context).getResources().getString(R.string.share_statune_fb_caption));
    	
        
        return param;
    }
}
