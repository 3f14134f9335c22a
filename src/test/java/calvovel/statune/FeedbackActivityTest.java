/*
 * Drives the feedback screen's two tabs against the stub server. An empty request is refused with
 * a toast and the send button stays usable. A filled request and a filled complaint are each
 * confirmed by a toast and clear their field, and they reach the server in send order, each
 * prefixed with its kind.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import calvovel.statune.stubserver.StubServer;

public class FeedbackActivityTest extends AppTestCase {

    @Test
    public void sendsRequestAndComplaintButRefusesAnEmptyText() throws Exception {
        billingPaid();
        signIn(2, "7310");
        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        feedback.mRequestSendBtn.performClick();
        waitFor(() -> "Your request must not be empty.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.mRequestSendBtn.isEnabled());

        feedback.mRequestEditText.setText("More jazz");
        feedback.mRequestSendBtn.performClick();
        waitFor(() -> "Your request was sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", feedback.mRequestEditText.getText().toString());

        // The complaint widgets sit on the second tab, so it is selected before they are used.
        feedback.tabHost.setCurrentTab(1);
        feedback.mComplaintEditText.setText("Too loud");
        feedback.mComplaintSendBtn.performClick();
        waitFor(() -> "Your complaint was sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", feedback.mComplaintEditText.getText().toString());
        // The server records the texts under the id passed to signIn, as "KIND text" in the order
        // they arrived.
        assertEquals(Arrays.asList("REQUEST More jazz", "COMPLAINT Too loud"), StubServer.feedbackTexts(2));
    }
}
