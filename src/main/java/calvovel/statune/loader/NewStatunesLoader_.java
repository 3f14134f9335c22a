/*
 * Concrete NewStatunesLoader whose init_ fills the repository and the inherited data source with
 * shared instances for the context. The constructor is private, so getInstance_ is the factory.
 * rebind swaps the context and reruns init_. afterSetContentView_ forwards that hook to both
 * dependencies when the context is an Activity.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.entity.repository.StatuneRepository_;
import calvovel.statune.persistence.statune.StatunesDataSource_;

public final class NewStatunesLoader_
    extends NewStatunesLoader
{
    private Context context_;

    /**
     * init_ runs after super, so both injected fields are null while the parent constructor runs.
     */
    private NewStatunesLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((StatuneRepository_) mRepository).afterSetContentView_();
            ((StatunesDataSource_) mDataSource).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // mRepository belongs to NewStatunesLoader. mDataSource is inherited and is set here as
        // well.
        mRepository = StatuneRepository_.getInstance_(context_);
        mDataSource = StatunesDataSource_.getInstance_(context_);
    }

    public static NewStatunesLoader_ getInstance_(Context context) {
        return new NewStatunesLoader_(context);
    }

    /**
     * Both dependencies are fetched again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
