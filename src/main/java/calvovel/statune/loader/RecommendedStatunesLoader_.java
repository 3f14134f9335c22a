/*
 * Builds a RecommendedStatunesLoader with its collaborators filled in. The constructor and rebind
 * both run init_, which takes the repository and the statune data source from their getInstance_
 * factories for the current context. getInstance_ makes a new loader on each call, and
 * afterSetContentView_ passes that signal on to both collaborators.
 */
package calvovel.statune.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.entity.repository.StatuneRepository_;
import calvovel.statune.persistence.statune.StatunesDataSource_;

public final class RecommendedStatunesLoader_
    extends RecommendedStatunesLoader
{
    private Context context_;

    private RecommendedStatunesLoader_(Context context) {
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

    /**
     * Casts the stored context, so it throws ClassCastException unless the context is an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        mRepository = StatuneRepository_.getInstance_(context_);
        mDataSource = StatunesDataSource_.getInstance_(context_);
    }

    public static RecommendedStatunesLoader_ getInstance_(Context context) {
        return new RecommendedStatunesLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
