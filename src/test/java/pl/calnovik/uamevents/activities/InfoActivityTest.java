/*
 * Robolectric tests of InfoActivity against the files served by ServedApp. They check the HTML
 * that reaches the WebView after a normal load, after a failed load followed by a retry, and on a
 * device set to Polish, where both the page and the drawer's string resources are in Polish.
 */
package pl.calnovik.uamevents.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    static String shownHtml(Activity activity) {
        // Reads the HTML last passed to loadDataWithBaseURL, the call WebActivity makes once an
        // answer arrives.
        return shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheInfoPage() throws Exception {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        mServed.idle();

        assertEquals("<p>Test information</p>", shownHtml(activity));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsThePage() throws Exception {
        String answer = mServed.read("info.json");
        // With the served file removed the call fails, which should leave exactly one retry button
        // in the net indicator.
        mServed.write("info.json", null);
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        mServed.idle();

        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.fl_net_indicator);
        assertEquals(1, indicator.getChildCount());
        Button retry = (Button) indicator.getChildAt(0);
        assertEquals("Retry", retry.getText().toString());

        // The file is restored before the click, so the retried call succeeds; the button then
        // disappears and the page is shown.
        mServed.write("info.json", answer);
        retry.performClick();
        mServed.idle();
        assertEquals(0, indicator.getChildCount());
        assertEquals("<p>Test information</p>", shownHtml(activity));
    }

    @Test
    @Config(qualifiers = "pl")
    public void aPolishDeviceGetsPolishTexts() throws Exception {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        mServed.idle();

        assertEquals("<p>Informacje testowe</p>", shownHtml(activity));
        ListView drawer = (ListView) activity.findViewById(R.id.lv_drawer);
        // Drawer position 1 is expected to be the agenda entry.
        TextView agenda = (TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.tv_title);
        assertEquals("Program", agenda.getText().toString());
    }
}
