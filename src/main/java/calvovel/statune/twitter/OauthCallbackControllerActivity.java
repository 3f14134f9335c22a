/*
 * Loads the page given as the starting intent's data URI in a WebView and watches its navigation
 * for the session's callback URL. When a page tries to load a URL starting with that callback, the
 * activity hands the URL back to its caller as result data with RESULT_OK and finishes. Any other
 * URL loads normally in the WebView. afterViews configures the injected WebView, so it depends on
 * the layout's webview view being bound first.
 */
package calvovel.statune.twitter;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.twitter.persistence.SessionManager;

/**
 * OAuthのコールバックを受け取るためのWebView
 */
@EActivity(R.layout.fragment_webview)
public class OauthCallbackControllerActivity extends BaseActivity {

    public static final String EXTRA_CALLBACK_URL =
            "calvovel.statune.twitter.OauthCallbackControllerActivity.extra.callback_url";

    public static final int FACEBOOK_LOGIN_CALLBACK_REQUEST_CODE = 0xface;
    public static final int REQUEST_CODE_LOGIN = 1;

    private final String TAG = OauthCallbackControllerActivity.class.getName();

    @ViewById(R.id.webview)
    WebView mWebView;

    @Bean
    SessionManager mSessionManager;

    ActionBar mActionBar;

    @AfterViews
    void afterViews() {

        mActionBar = getSupportActionBar();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Stops the WebView from offering to store passwords typed into the loaded page.
                webSettings.setSavePassword(false);
                webSettings.setSupportMultipleWindows(false);

                mWebView.setWebViewClient(new WebClient());

                Uri intentUri = getIntent().getData();
                // Without intent data nothing is loaded and the WebView stays empty.
                if (intentUri != null) {
                    mWebView.loadUrl(intentUri.toString());
                }
            }
        });
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * An inner class, so it can call the activity's setResult and finish directly.
     */
    protected class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            // A prefix match, so the callback URL is caught together with any query string it
            // carries; the full URL goes back in the result so the caller can read those
            // parameters. Returning true stops the WebView from loading it.
            if (url.startsWith(mSessionManager.getCallbackURL())) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                setResult(RESULT_OK, intent);
                finish();
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

}
