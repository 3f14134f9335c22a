/*
 * Feeds a searchable list of statune summaries to an Android list view, matching names without
 * regard to accents. query() refills the adapter from a list held in the application cache under
 * CACHE_KEY. It then runs ArrayAdapter's filter with the accent-stripped query, and
 * onFilterComplete releases change notifications and passes the count to an optional delegate
 * listener. When the cache is empty, or on a random bust in reloadFromCache, requestDataReload
 * clears the cache and starts loadData. loadData fetches the summaries off the calling thread,
 * stores them and ends in onDataLoaded, which re-runs the last query. The flags mQuerying and
 * mLoading, guarded by mLock, hold back notifyDataSetChanged while either is set.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.Statune;
import calvovel.statune.entity.repository.StatuneRepository;
import calvovel.statune.ui.itemview.StatuneItemView;
import calvovel.statune.ui.itemview.StatuneItemView_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.web.client.RestClientException;

/**
 * Acts as its own filter listener, so query() passes this to the filter and onFilterComplete
 * handles each completion before any delegate hears of it.
 */
@EBean public class StatuneSearchResultListAdapter extends ArrayAdapter<StatuneSearchResultListAdapter.StatuneSearchResult> implements Filter.FilterListener
{
    private static final String TAG = "calvovel.statune.ui.adapter.StatuneSearchResultListAdapter";
    /**
     * Key under which the fetched list is stored in ApplicationCache; it is TAG with ".cache"
     * appended.
     */
    private static final String CACHE_KEY = TAG + ".cache";
    /**
     * Percent chance that reloadFromCache discards the cache: nextInt(100) yields 0 to 99, and
     * only 0 to 4 pass the check, so 5 in 100.
     */
    private static final int CACHE_BUST_PROBABILITY = 5;

    @RootContext Context rootContext;
    @Bean StatuneRepository mStatuneRepository;
    @Bean ApplicationCache mApplicationCache;

    CacheManager mCacheManager = new CacheManager();
    Random mRandom = new Random();

    private boolean mQuerying;
    /**
     * Last text passed to query(); onDataLoaded re-runs it once fresh data is cached.
     */
    private CharSequence mCallbackQuery;
    private boolean mLoading = false;
    /**
     * Taken by query, notifyDataSetChanged, onFilterComplete, requestDataReload and onDataLoaded;
     * monitors are reentrant, so nested calls on one thread, such as onDataLoaded calling query,
     * do not block.
     */
    private Object mLock = new Object();
    /**
     * Optional listener told of each filter completion after this adapter has handled it; null
     * means none.
     */
    private Filter.FilterListener mDelegateFilterListener;
    
    private String latinName;
    
    /**
     * Static, but assigned by the instance initializer below, so latinString works only after at
     * least one adapter has been constructed.
     */
    private static Map trCharMap;
    /**
     * Alternation of every key in trCharMap, compiled once the map is filled.
     */
    private static Pattern pattern;
    
    // Maps accented Latin characters to plain ASCII letters; rebuilt on every construction
    {  
        trCharMap = new HashMap();  
        trCharMap.put("\u00C0", "A");  
        trCharMap.put("\u00C1", "A");  
        trCharMap.put("\u00C2", "A");  
        trCharMap.put("\u00C3", "A");  
        trCharMap.put("\u00C4", "A");  
        trCharMap.put("\u00C5", "A");  
        trCharMap.put("\u00C6", "AE");  
        trCharMap.put("\u00C7", "C");  
        trCharMap.put("\u00C8", "E");  
        trCharMap.put("\u00C9", "E");  
        trCharMap.put("\u00CA", "E");  
        trCharMap.put("\u00CB", "E");  
        trCharMap.put("\u00CC", "I");  
        trCharMap.put("\u00CD", "I");  
        trCharMap.put("\u00CE", "I");  
        trCharMap.put("\u00CF", "I");  
        trCharMap.put("\u00D0", "D");  
        trCharMap.put("\u00D1", "N");  
        trCharMap.put("\u00D2", "O");  
        trCharMap.put("\u00D3", "O");  
        trCharMap.put("\u00D4", "O");  
        trCharMap.put("\u00D5", "O");  
        trCharMap.put("\u00D6", "O");  
        trCharMap.put("\u00D8", "O");  
        trCharMap.put("\u00D9", "U");  
        trCharMap.put("\u00DA", "U");  
        trCharMap.put("\u00DB", "U");  
        trCharMap.put("\u00DC", "U");  
        trCharMap.put("\u00DD", "Y");  
        trCharMap.put("\u00DF", "s");  
        trCharMap.put("\u00E0", "a");  
        trCharMap.put("\u00E1", "a");  
        trCharMap.put("\u00E2", "a");  
        trCharMap.put("\u00E3", "a");  
        trCharMap.put("\u00E4", "a");  
        trCharMap.put("\u00E5", "a");  
        trCharMap.put("\u00E6", "ae");  
        trCharMap.put("\u00E7", "c");  
        trCharMap.put("\u00E8", "e");  
        trCharMap.put("\u00E9", "e");  
        trCharMap.put("\u00EA", "e");  
        trCharMap.put("\u00EB", "e");  
        trCharMap.put("\u00EC", "i");  
        trCharMap.put("\u00ED", "i");  
        trCharMap.put("\u00EE", "i");  
        trCharMap.put("\u00EF", "i");  
        trCharMap.put("\u00F1", "n");  
        trCharMap.put("\u00F2", "o");  
        trCharMap.put("\u00F3", "o");  
        trCharMap.put("\u00F4", "o");  
        trCharMap.put("\u00F5", "o");  
        trCharMap.put("\u00F6", "o");  
        trCharMap.put("\u00F8", "o");  
        trCharMap.put("\u00F9", "u");  
        trCharMap.put("\u00FA", "u");  
        trCharMap.put("\u00FB", "u");  
        trCharMap.put("\u00FC", "u");  
        trCharMap.put("\u00FD", "y");  
        trCharMap.put("\u00FF", "y");  
        trCharMap.put("\u0100", "A");  
        trCharMap.put("\u0101", "a");  
        trCharMap.put("\u0102", "A");  
        trCharMap.put("\u0103", "a");  
        trCharMap.put("\u0104", "A");  
        trCharMap.put("\u0105", "a");  
        trCharMap.put("\u0106", "C");  
        trCharMap.put("\u0107", "c");  
        trCharMap.put("\u0108", "C");  
        trCharMap.put("\u0109", "c");  
        trCharMap.put("\u010A", "C");  
        trCharMap.put("\u010B", "c");  
        trCharMap.put("\u010C", "C");  
        trCharMap.put("\u010D", "c");  
        trCharMap.put("\u010E", "D");  
        trCharMap.put("\u010F", "d");  
        trCharMap.put("\u0110", "D");  
        trCharMap.put("\u0111", "d");  
        trCharMap.put("\u0112", "E");  
        trCharMap.put("\u0113", "e");  
        trCharMap.put("\u0114", "E");  
        trCharMap.put("\u0115", "e");  
        trCharMap.put("\u0116", "E");  
        trCharMap.put("\u0117", "e");  
        trCharMap.put("\u0118", "E");  
        trCharMap.put("\u0119", "e");  
        trCharMap.put("\u011A", "E");  
        trCharMap.put("\u011B", "e");  
        trCharMap.put("\u011C", "G");  
        trCharMap.put("\u011D", "g");  
        trCharMap.put("\u011E", "G");  
        trCharMap.put("\u011F", "g");  
        trCharMap.put("\u0120", "G");  
        trCharMap.put("\u0121", "g");  
        trCharMap.put("\u0122", "G");  
        trCharMap.put("\u0123", "g");  
        trCharMap.put("\u0124", "H");  
        trCharMap.put("\u0125", "h");  
        trCharMap.put("\u0126", "H");  
        trCharMap.put("\u0127", "h");  
        trCharMap.put("\u0128", "I");  
        trCharMap.put("\u0129", "i");  
        trCharMap.put("\u012A", "I");  
        trCharMap.put("\u012B", "i");  
        trCharMap.put("\u012C", "I");  
        trCharMap.put("\u012D", "i");  
        trCharMap.put("\u012E", "I");  
        trCharMap.put("\u012F", "i");  
        trCharMap.put("\u0131", "i");  
        trCharMap.put("\u0132", "IJ");  
        trCharMap.put("\u0133", "ij");  
        trCharMap.put("\u0134", "J");  
        trCharMap.put("\u0135", "j");  
        trCharMap.put("\u0136", "K");  
        trCharMap.put("\u0137", "k");  
        trCharMap.put("\u0139", "L");  
        trCharMap.put("\u013A", "l");  
        trCharMap.put("\u013B", "L");  
        trCharMap.put("\u013C", "l");  
        trCharMap.put("\u013D", "L");  
        trCharMap.put("\u013E", "l");  
        trCharMap.put("\u013F", "L");  
        trCharMap.put("\u0140", "l");  
        trCharMap.put("\u0141", "l");  
        trCharMap.put("\u0142", "l");  
        trCharMap.put("\u0143", "N");  
        trCharMap.put("\u0144", "n");  
        trCharMap.put("\u0145", "N");  
        trCharMap.put("\u0146", "n");  
        trCharMap.put("\u0147", "N");  
        trCharMap.put("\u0148", "n");  
        trCharMap.put("\u0149", "n");  
        trCharMap.put("\u014C", "O");  
        trCharMap.put("\u014D", "o");  
        trCharMap.put("\u014E", "O");  
        trCharMap.put("\u014F", "o");  
        trCharMap.put("\u0150", "O");  
        trCharMap.put("\u0151", "o");  
        trCharMap.put("\u0152", "OE");  
        trCharMap.put("\u0153", "oe");  
        trCharMap.put("\u0154", "R");  
        trCharMap.put("\u0155", "r");  
        trCharMap.put("\u0156", "R");  
        trCharMap.put("\u0157", "r");  
        trCharMap.put("\u0158", "R");  
        trCharMap.put("\u0159", "r");  
        trCharMap.put("\u015A", "S");  
        trCharMap.put("\u015B", "s");  
        trCharMap.put("\u015C", "S");  
        trCharMap.put("\u015D", "s");  
        trCharMap.put("\u015E", "S");  
        trCharMap.put("\u015F", "s");  
        trCharMap.put("\u0160", "S");  
        trCharMap.put("\u0161", "s");  
        trCharMap.put("\u0162", "T");  
        trCharMap.put("\u0163", "t");  
        trCharMap.put("\u0164", "T");  
        trCharMap.put("\u0165", "t");  
        trCharMap.put("\u0166", "T");  
        trCharMap.put("\u0167", "t");  
        trCharMap.put("\u0168", "U");  
        trCharMap.put("\u0169", "u");  
        trCharMap.put("\u016A", "U");  
        trCharMap.put("\u016B", "u");  
        trCharMap.put("\u016C", "U");  
        trCharMap.put("\u016D", "u");  
        trCharMap.put("\u016E", "U");  
        trCharMap.put("\u016F", "u");  
        trCharMap.put("\u0170", "U");  
        trCharMap.put("\u0171", "u");  
        trCharMap.put("\u0172", "U");  
        trCharMap.put("\u0173", "u");  
        trCharMap.put("\u0174", "W");  
        trCharMap.put("\u0175", "w");  
        trCharMap.put("\u0176", "Y");  
        trCharMap.put("\u0177", "y");  
        trCharMap.put("\u0178", "Y");  
        trCharMap.put("\u0179", "Z");  
        trCharMap.put("\u017A", "z");  
        trCharMap.put("\u017B", "Z");  
        trCharMap.put("\u017C", "z");  
        trCharMap.put("\u017D", "Z");  
        trCharMap.put("\u017E", "z");  
        trCharMap.put("\u017F", "s");  
        trCharMap.put("\u0192", "f");  
        trCharMap.put("\u01A0", "O");  
        trCharMap.put("\u01A1", "o");  
        trCharMap.put("\u01AF", "U");  
        trCharMap.put("\u01B0", "u");  
        trCharMap.put("\u01CD", "A");  
        trCharMap.put("\u01CE", "a");  
        trCharMap.put("\u01CF", "I");  
        trCharMap.put("\u01D0", "i");  
        trCharMap.put("\u01D1", "O");  
        trCharMap.put("\u01D2", "o");  
        trCharMap.put("\u01D3", "U");  
        trCharMap.put("\u01D4", "u");  
        trCharMap.put("\u01D5", "U");  
        trCharMap.put("\u01D6", "u");  
        trCharMap.put("\u01D7", "U");  
        trCharMap.put("\u01D8", "u");  
        trCharMap.put("\u01D9", "U");  
        trCharMap.put("\u01DA", "u");  
        trCharMap.put("\u01DB", "U");  
        trCharMap.put("\u01DC", "u");  
        trCharMap.put("\u01FA", "A");  
        trCharMap.put("\u01FB", "a");  
        trCharMap.put("\u01FC", "AE");  
        trCharMap.put("\u01FD", "ae");  
        trCharMap.put("\u01FE", "O");  
        trCharMap.put("\u01FF", "o");  
        
        // Joins the keys into one group such as (a|b|c); each key is a single character, so the
        // HashMap's iteration order cannot change what matches.
        StringBuilder sb = new StringBuilder(); 
        sb.append("(");    
        Iterator iter = trCharMap.keySet().iterator();  
        boolean first = true;  
        while (iter.hasNext()) {  
            // The first flag puts a bar only between keys, never before the first one.
            if (!first)  
                sb.append("|");  
            else  
                first = false; 
            sb.append((String)iter.next());   
        }  
        sb.append(")");  
        pattern = Pattern.compile(sb.toString());
    } 
    
    /**
     * Replaces each character found in trCharMap with its mapped letters and copies everything
     * else unchanged. A key mapped to "AE" turns one character into two, so the output can be
     * longer than the input. Text with no mapped characters comes back equal, and a null str fails
     * inside matcher().
     */
    public static String latinString(String str) {  
        
        Matcher matcher = pattern.matcher(str);   

        StringBuffer buf = new StringBuffer();  
  
        while (matcher.find()) {  
            // group(1) is the single matched character, so the lookup always finds a value; the
            // values hold no $ or backslash, so appendReplacement inserts them literally.
            matcher.appendReplacement(buf, (String) trCharMap.get(matcher.group(1)));  
        }  
  
        matcher.appendTail(buf);  
        return buf.toString();  
        
    } 

    public StatuneSearchResultListAdapter(Context context)
    {
        // Resource id 0 is enough because getView builds its own item views and never asks the
        // base class to inflate one.
        super(context, 0);
    }
    
    public void setFilterListener(Filter.FilterListener listener)
    {
        mDelegateFilterListener = listener;
    }

    public Filter.FilterListener getFilterListener() { return mDelegateFilterListener; }
    
    
    /**
     * Starts an asynchronous filter and returns true, or returns false and does nothing if a query
     * is flagged in progress. The rows are refilled from the cache before filtering, so the filter
     * works on the full list rather than on the previous results.
     */
    public boolean query(CharSequence query)
    {
        synchronized(mLock)
        {
            boolean queued = false;
            if (!mQuerying)
            {
                // Tells attached views the current rows are void before clear() and add() rebuild
                // them.
                notifyDataSetInvalidated();
                Log.d(TAG, "Querying: " + query);
                mCallbackQuery = query;
                queued = true;
                // May itself start a reload when the cache misses or the random bust fires; the
                // filter then runs on whatever rows remain, possibly none.
                reloadFromCache();
                // Both sides are accent-stripped: the filter compares this text with
                // StatuneSearchResult.toString, which strips names the same way, so a query typed
                // with or without accents finds the same names.
                String latinQuery = latinString(query.toString());
                getFilter().filter(latinQuery, this);
            }
            return queued;
        }
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        synchronized (mLock)
        {
            // Held back while a filter or a load is flagged, so ArrayAdapter's own notifications
            // from clear() and add() do not redraw a half-built list; onFilterComplete and
            // onDataLoaded call this again once their flag is cleared.
            if (!mQuerying && !mLoading)
            {
                Log.d(TAG, "Notifying data set change");
                super.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Assumes every recycled view came from this method and is a StatuneItemView; any other
        // view type would fail the cast.
        StatuneItemView v = (StatuneItemView) convertView;
        if (v == null)
        {
            v = StatuneItemView_.build(getContext());
        }
        // Once a filter has run, getItem indexes the filtered results, so position refers to the
        // visible rows.
        v.bind(getItem(position).getStatune());
        return v;
    }


    @Override
    public void onFilterComplete(int count)
    {
        synchronized (mLock)
        {
            Log.d(TAG, "Filtering complete. Count: " + count);
            // Cleared before notifying, so the override above lets this change through.
            mQuerying = false;
            notifyDataSetChanged();
            // Called while mLock is still held, so the delegate runs inside the lock.
            if (mDelegateFilterListener != null) { mDelegateFilterListener.onFilterComplete(count); }
        }
    }

    /**
     * Returns true if it started a load and false if one is already running; a request made during
     * a load is dropped, not queued.
     */
    public boolean requestDataReload()
    {
        synchronized (mLock)
        {
            Log.d(TAG, "Reload requested. is loading? " + mLoading);
            boolean reloading = false;
            if (!mLoading)
            {
                reloading = true;
                mLoading = true;
                // Empties the rows and the cache first, so views show nothing until the reload
                // finishes, and any CacheManager.get in the meantime misses instead of returning
                // stale data.
                clear();
                notifyDataSetInvalidated();
                mCacheManager.bust();
                // Returns at once because the load runs in the background; mLoading stays true
                // until onDataLoaded clears it.
                loadData();
            }
            return reloading;
        }
    }

    /**
     * Replaces the rows with one StatuneSearchResult per cached statune; called only from query,
     * under mLock.
     */
    private void reloadFromCache()
    {
        clear();
        for(Statune statune : mCacheManager.get())
        {
            add(new StatuneSearchResult(statune));
        }
        
        // On a hit, requestDataReload clears the rows just added, so this query filters an empty
        // list and the re-run in onDataLoaded shows the fresh data.
        if (mRandom.nextInt(100) < CACHE_BUST_PROBABILITY)
        {
            Log.d(TAG, "Cache bust on random, data reload with callback query: " + mCallbackQuery);
            requestDataReload();
        }
    }


    /**
     * Fetches the summaries, copies them from the response array into an ArrayList and stores that
     * as the new cache. On failure the cache is left empty. If the context is one of the app's
     * base activities and has no network, its not-connected dialog is shown; otherwise the error
     * is logged.
     */
    @Background void loadData()
    {
        try
        {
            StatuneListResponse response = mStatuneRepository.getAllStatuneSummaries(1);
            // A failed response is turned into RestClientException so it takes the same path as
            // transport errors.
            if (!response.indicatesSuccess()) { throw new RestClientException(response.getErrorDescription()); }

            // Sized to the array length so the list does not regrow while copying.
            ArrayList<Statune> cacheData = new ArrayList<Statune>(response.getResult().getList().length);
            for (Statune statune : response.getResult().getList()) { cacheData.add(statune); }
            mCacheManager.set(cacheData);
        }
        catch (RestClientException e)
        {
            if(rootContext instanceof BaseActivity)
            {
                if(!((BaseActivity)rootContext).isNetworkConnected()) { ((BaseActivity)rootContext).showNetworkNotConnectedErrorDialog(); }
                else { Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e); }
            }
            else if(rootContext instanceof BaseFragmentActivity)
            {
                if(!((BaseFragmentActivity)rootContext).isNetworkConnected()) { ((BaseFragmentActivity)rootContext).showNetworkNotConnectedErrorDialog(); }
                else { Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e); }
            }
            else { Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e); }
            // Empties the cache after a failure, so the next get misses.
            mCacheManager.bust();
        }
        catch(Exception e)
        {
            Log.e(TAG, "Unknown error: " + e.getMessage(), e);
            mCacheManager.bust();
        }
        // Reached after success or either caught exception, so mLoading is cleared in those cases.
        onDataLoaded();
    }

    @UiThread void onDataLoaded()
    {
        synchronized (mLock)
        {
            Log.d(TAG, "Data loading complete with callback query: " + mCallbackQuery);
            // Cleared first so the notifyDataSetChanged below is not held back by it.
            mLoading = false;
            if (!mQuerying) { notifyDataSetChanged(); }
            // Re-runs the last query so the newly cached data is loaded into the adapter and
            // filtered. After a failed load the cache is empty and the query is not re-run, since
            // its cache miss would start the failing load again.
            if(mCallbackQuery != null && mApplicationCache.get(CACHE_KEY) != null) { query(mCallbackQuery); }
        }
    }

    /**
     * Reads, writes and removes the statune list under CACHE_KEY; its methods synchronize on the
     * CacheManager itself, apart from mLock.
     */
    private class CacheManager
    {
        @SuppressWarnings("unchecked")
        synchronized List<Statune> get()
        {
            List<Statune> responseCache;
            Object cacheObject = mApplicationCache.get(CACHE_KEY);
            if (cacheObject == null)
            {
                // A miss triggers a background reload; callers get an empty list meanwhile
                Log.d(TAG, "Cache miss!");
                // Runs while this CacheManager's monitor is held, and requestDataReload then also
                // takes mLock.
                requestDataReload();
                responseCache = new ArrayList<Statune>();
            }
            else
            {
                responseCache = (List<Statune>) cacheObject;
            }
            return responseCache;
        }

        synchronized void set(List<Statune> responseCache)
        {
            mApplicationCache.put(CACHE_KEY, responseCache);
        }

        synchronized void bust()
        {
            mApplicationCache.remove(CACHE_KEY);
        }
    }

    /**
     * Row type that wraps one Statune, so ArrayAdapter's filter can match on a normalized name
     * through toString.
     */
    public class StatuneSearchResult
    {
        private Statune mStatune;

        public StatuneSearchResult(Statune statune) { mStatune = statune; }

        @Override
        public String toString()
        {
            // Lowercased before stripping, so an uppercase accented letter is first made lowercase
            // and then mapped to its plain lowercase form; an entry with no statune or no name
            // yields "".
            return (mStatune == null || mStatune.getStatuneName() == null) ? "" : latinString(mStatune.getStatuneName().toLowerCase());
        }

        public Statune getStatune() { return mStatune; }
    }
}
