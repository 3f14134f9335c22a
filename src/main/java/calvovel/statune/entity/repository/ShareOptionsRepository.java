/*
 * Supplies the fixed list of share targets offered to the user, each with an endpoint key, a
 * display name and a drawable icon.
 */
package calvovel.statune.entity.repository;

import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.R;
import calvovel.statune.entity.ShareOption;

import java.util.ArrayList;
import java.util.List;

@EBean
public class ShareOptionsRepository{
    /**
     * Returns a new list on every call, always holding three options in the order Facebook,
     * Twitter, Email. Changing the returned list does not affect later calls. Endpoint keys are
     * lowercase and separate from the display names.
     */
    public List<ShareOption> getAll(){
        List<ShareOption> options = new ArrayList<ShareOption>();

        ShareOption facebookShareOption = new ShareOption();
        facebookShareOption.setEndpoint("facebook");
        facebookShareOption.setName("Facebook");
        facebookShareOption.setIconResourceId(R.drawable.ic_share_facebook);
        options.add(facebookShareOption);

        ShareOption twitterShareOption = new ShareOption();
        twitterShareOption.setEndpoint("twitter");
        twitterShareOption.setName("Twitter");
        twitterShareOption.setIconResourceId(R.drawable.ic_share_twitter);
        options.add(twitterShareOption);

        ShareOption emailShareOption = new ShareOption();
        emailShareOption.setEndpoint("email");
        emailShareOption.setName("Email");
        emailShareOption.setIconResourceId(R.drawable.ic_share_mail);
        options.add(emailShareOption);

        return options;
    }
}
