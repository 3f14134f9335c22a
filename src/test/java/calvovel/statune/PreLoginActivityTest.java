/*
 * Drives the screen shown before login. Its list must hold a header row followed by four default
 * tones. A tap on a tone row opens the pre-login detail with that tone's id, and the login button
 * opens the login screen.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import calvovel.statune.ui.widget.SeparatorText;

public class PreLoginActivityTest extends AppTestCase {

    @Test
    public void listShowsDefaultTonesAndOpensDetailAndLogin() throws Exception {
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity_.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.activity_prelogin_list);
        assertSame(activity.statuneList, list);

        // Five children means the header plus four tones. The wait also requires the last row's
        // icon to have a drawable, so every row is fully bound before it is read.
        waitFor(() -> list.getCount() == 5 && list.getChildCount() == 5
                && ((ImageView) list.getChildAt(4).findViewById(R.id.list_statune_icon)).getDrawable() != null);
        assertEquals(activity.getString(R.string.activity_prelogin_statune_list_header),
                ((SeparatorText) list.getChildAt(0).findViewById(R.id.partial_prelogin_list_header_list_header)).getText());
        String[] names = { "In a Meeting", "Driving", "Sleeping", "Happy Birthday" };
        for (int i = 0; i < names.length; i++) {
            // Tone rows start at child 1 because child 0 is the header.
            assertEquals(names[i], ((TextView) list.getChildAt(i + 1).findViewById(R.id.list_statune_name)).getText());
        }

        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent detail = nextStartedActivity();
        assertEquals(PreLoginStatuneDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The row at position 2, Driving, must pass tone id 2 in the extra.
        assertEquals(2, detail.getIntExtra(PreLoginStatuneDetailActivity.EXTRA_STATUNE_ID, 0));

        activity.findViewById(R.id.activity_prelogin_login_button).performClick();
        assertEquals(LoginActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
