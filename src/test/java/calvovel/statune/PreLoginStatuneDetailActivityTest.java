/*
 * Exercises the tone detail screen shown before login, which is opened with a tone id in its
 * intent. For a known tone it loads the name, melody choices, durations and share options, and Set
 * sends the user to login. For an unknown id it shows the generic error toast and finishes.
 */
package calvovel.statune;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import calvovel.statune.app.Application;

public class PreLoginStatuneDetailActivityTest extends AppTestCase {

    /**
     * Melody audio URLs are expected under this media path on the API server's port.
     */
    private static final String MEDIA = "http://api.service.example:" + Application.API_SERVER_PORT + "/media/audio/";

    @Test
    public void detailShowsMelodiesDurationShareAndSetOpensLogin() throws Exception {
        PreLoginStatuneDetailActivity activity = open(1);
        waitFor(() -> "In a Meeting".contentEquals(activity.mMediaName.getText()));

        assertArrayEquals(new String[] { "Classic", "Pop" }, activity.mMelodySelector.getLabels());
        assertEquals(MEDIA + "melody-1.wav", activity.mMediaManager.getAudioUri().toString());
        // Moving the selector right switches the audio URI from melody-1 to melody-2, while the
        // control button still reads Listen.
        activity.mMelodySelector.findViewById(R.id.widget_arrow_selector_right).performClick();
        waitFor(() -> (MEDIA + "melody-2.wav").equals(activity.mMediaManager.getAudioUri().toString()));
        assertEquals(activity.getString(R.string.fragment_statune_details_listen), activity.mMediaControlButton.getText());

        assertEquals(4, activity.mToneSettingSelector.getValueCount());
        // Of the four duration values, the preselected one is 1 week.
        assertEquals("1 week", activity.mToneSettingSelector.getValueAt(activity.mToneSettingSelector.getCurrentValue()));
        assertEquals(3, activity.mShareOptionsList.getAdapter().getCount());

        activity.findViewById(R.id.activity_prelogin_statune_detail_button_set).performClick();
        assertEquals(LoginActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownToneShowsErrorAndCloses() throws Exception {
        PreLoginStatuneDetailActivity activity = open(99);
        // Id 99 matches no tone, so the screen must finish by itself.
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.dialog_alert_unknown_error), ShadowToast.getTextOfLatestToast());
    }

    private static PreLoginStatuneDetailActivity open(int statuneId) {
        Intent intent = new Intent(app(), PreLoginStatuneDetailActivity_.class)
                .putExtra(PreLoginStatuneDetailActivity.EXTRA_STATUNE_ID, statuneId);
        return Robolectric.buildActivity(PreLoginStatuneDetailActivity_.class, intent).setup().get();
    }
}
