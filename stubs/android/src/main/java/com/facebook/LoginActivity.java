// Stand-in for the Facebook Android SDK's LoginActivity: signs in against the Graph with the app id
// from the manifest meta-data com.facebook.sdk.ApplicationId and returns the token to Session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LoginActivity extends Activity {
    static final String EXTRA_SCOPE = "scope";
    static final String EXTRA_ACCESS_TOKEN = "access_token";
    static final String EXTRA_EXPIRES = "expires";
    static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = new Bundle();
        params.putString("client_id", getApplicationId());
        params.putString("scope", getIntent().getStringExtra(EXTRA_SCOPE));
        // Unlike the SDK's LoginActivity, which shows a sign-in screen, this asks the Graph for a
        // token with one POST and no user step, then finishes.
        new RequestAsyncTask(new Request(null, "oauth/access_token", params, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                Intent data = new Intent();
                if (response.getError() != null) {
                    data.putExtra(EXTRA_ERROR, response.getError().getErrorMessage());
                    setResult(RESULT_CANCELED, data);
                } else {
                    data.putExtra(EXTRA_ACCESS_TOKEN, (String) response.getGraphObject().getProperty("access_token"));
                    data.putExtra(EXTRA_EXPIRES, System.currentTimeMillis()
                            + 1000L * ((Number) response.getGraphObject().getProperty("expires_in")).longValue());
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        })).execute();
    }

    private String getApplicationId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
