/*
 * Starts PartnersActivity and idles the ServedApp rule until the page answer is handled. It then
 * compares the shown HTML with the served partners text, using the helper from InfoActivityTest.
 */
package pl.calnovik.uamevents.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.calnovik.uamevents.ServedApp;

@RunWith(RobolectricTestRunner.class)
public class PartnersActivityTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    @Test
    public void showsThePartnersPage() throws Exception {
        PartnersActivity activity = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        mServed.idle();

        assertEquals("<p>Test partners</p>", InfoActivityTest.shownHtml(activity));
    }
}
