/*
 * Drives NewsActivity through Robolectric against the ServedApp rule's files and checks the news
 * list, the empty label and a retry on resume. Each test builds the activity with start(), which
 * keeps the controller in mController so a test can later pause and resume the same instance.
 * start() also idles the rule so queued answers are handled before any assertion runs.
 */
package pl.calnovik.uamevents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    /**
     * Kept from start() so that aFailedRefreshIsTriedAgainOnResume can drive the lifecycle of the
     * same activity.
     */
    private ActivityController<NewsActivity> mController;

    private NewsActivity start() throws Exception {
        mController = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity activity = mController.get();
        // The network answer is only handled after idling; asserting before this would see the
        // list without its data.
        mServed.idle();
        // An empty net indicator container shows that every call started during setup has ended.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_net_indicator)).getChildCount());
        return activity;
    }

    @Test
    public void listsTheTweetsOfTheConferenceUser() throws Exception {
        NewsActivity activity = start();

        ListView list = (ListView) activity.findViewById(R.id.lv_news);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(first.getText().toString().startsWith("Second tweet"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void noTweetsShowTheEmptyLabel() throws Exception {
        // Written before start() so that the activity's first fetch already reads the empty
        // conference list.
        mServed.write("user_timeline.json", "{\"conference\": []}");

        NewsActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aFailedRefreshIsTriedAgainOnResume() throws Exception {
        String timeline = mServed.read("user_timeline.json");
        // The content is saved and then cleared so the fetch during start() finds no timeline. It
        // is restored before the resume, so only a repeated request can fill the list.
        mServed.write("user_timeline.json", null);
        NewsActivity activity = start();
        mServed.write("user_timeline.json", timeline);

        mController.pause().resume();
        mServed.idle();

        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_news)).getAdapter().getCount());
    }
}
