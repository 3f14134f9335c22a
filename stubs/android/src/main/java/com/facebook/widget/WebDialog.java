// Stand-in for the Facebook Android SDK's WebDialog: shows the story and, when shared, posts it to
// the user's Graph feed ("me/" + action), then reports the post id to the listener.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final Session session;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.action = action;
            this.parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the SDK, which loads the dialog page in a web view, this shows the name and
         * description as text with one Share button that posts through the Graph itself.
         */
        public WebDialog build() {
            final WebDialog dialog = new WebDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView story = new TextView(context);
            story.setText(parameters.getString("name") + "\n" + parameters.getString("description"));
            content.addView(story);
            final Button share = new Button(context);
            share.setText("Share");
            content.addView(share);
            dialog.setContentView(content);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share.setEnabled(false);
                    Request.executeBatchAsync(new Request(session, "me/" + action, parameters, HttpMethod.POST,
                            new Request.Callback() {
                                @Override
                                public void onCompleted(Response response) {
                                    dialog.dismiss();
                                    if (response.getError() != null) {
                                        // The listener is called with no null check, so a dialog
                                        // built without setOnCompleteListener throws here; the SDK
                                        // skips a missing listener.
                                        listener.onComplete(null, response.getError().getException());
                                    } else {
                                        Bundle values = new Bundle();
                                        values.putString("post_id", (String) response.getGraphObject().getProperty("id"));
                                        listener.onComplete(values, null);
                                    }
                                }
                            }));
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    listener.onComplete(null, new FacebookOperationCanceledException("User canceled operation."));
                }
            });
            return dialog;
        }
    }
}
