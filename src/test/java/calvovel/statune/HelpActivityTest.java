/*
 * Checks the help screen's text source: with no downloaded texts it shows the bundled help, and
 * once the server's texts are stored it shows the server version with its heading and a mail link.
 */
package calvovel.statune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.text.Spanned;
import android.text.style.URLSpan;

import calvovel.statune.entity.repository.DynamicTextRepository_;

public class HelpActivityTest extends AppTestCase {

    @Test
    public void showsTheServerHelpWithItsLinkOrTheBundledText() throws Exception {
        HelpActivity_ help = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        assertEquals("Pick a statune, set it, and your friends hear it.", help.mContent.getText().toString());

        // The texts the splash screen downloads.
        DynamicTextRepository_ texts = DynamicTextRepository_.getInstance_(app());
        // Fetches application 1's texts from the stub server and saves them locally; a new
        // activity is then built so it reads the stored texts.
        texts.saveAll(texts.getAllForApplication(1).getResult().getList());
        help = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        assertTrue(help.mContent.getText().toString().startsWith("Statune help\nPick a statune"));
        // Collects every link span over the whole text; only the first is checked, so at least one
        // span must exist.
        URLSpan[] links = ((Spanned) help.mContent.getText()).getSpans(0, help.mContent.length(), URLSpan.class);
        assertEquals("mailto:help@service.example", links[0].getURL());
    }
}
