/*
 * Supplies recommended statunes to the inherited StatuneLoader logic. It fetches the list from the
 * statune repository, names the RECOMMENDED cache table and sets a two-hour cache lifetime.
 */
package calvovel.statune.loader;

import android.content.Context;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.entity.repository.StatuneRepository;
import calvovel.statune.persistence.statune.Table;

@EBean
public class RecommendedStatunesLoader extends StatuneLoader {

    /**
     * The generated subclass sets this only after this constructor returns, so fetchFromRepository
     * must not be called from the constructor.
     */
    @Bean
    StatuneRepository mRepository;

    /**
     * 2 hours, i.e. 7,200,000 ms.
     */
    public static final long CACHE_LIFETIME_MILLIS = 2 * 60 * 60 * 1000;

    public RecommendedStatunesLoader(Context context) {
        super(context);
    }

    @Override
    public StatuneListResponse fetchFromRepository() {
        // Application id 1 is the same id FriendLoader sets on its FriendList.
        return mRepository.getRecommendedStatunesForApplication(1);
    }

    @Override
    public Table getTable() {
        // Recommended rows go to their own table, so they do not mix with the popular rows cached
        // under Table.POPULAR.
        return Table.RECOMMENDED;
    }

    @Override
    public long getCacheLifetime() {
        return CACHE_LIFETIME_MILLIS;
    }

}
