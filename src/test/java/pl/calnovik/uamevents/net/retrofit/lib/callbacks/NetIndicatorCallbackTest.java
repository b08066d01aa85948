/*
 * Checks how NetIndicatorCallback instances share one indicator view in a container. Constructing
 * a callback adds the single child or counts into it, and the child's tag holds the number of
 * unfinished callers. onEnd lowers that count once per callback and removes the view at zero, but
 * a retry callback that failed leaves a Button behind.
 */
package pl.calnovik.uamevents.net.retrofit.lib.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import pl.calnovik.uamevents.R;

@RunWith(RobolectricTestRunner.class)
public class NetIndicatorCallbackTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private NetIndicatorCallback<Object> caller(FrameLayout container) {
        return new NetIndicatorCallback<Object>(mApp, container, false) {
            @Override
            public void onSuccessResponse(Object response) {
            }
        };
    }

    @Test
    public void theIndicatorStaysUntilItsLastCallerEnds() {
        FrameLayout container = new FrameLayout(mApp);
        NetIndicatorCallback<Object> first = caller(container);
        NetIndicatorCallback<Object> second = caller(container);
        assertEquals(1, container.getChildCount());
        assertEquals(2, container.getChildAt(0).getTag());

        first.onEnd();
        // A second onEnd from the same callback does not lower the count again, so it stays at 1.
        first.onEnd();
        assertEquals(1, container.getChildCount());
        assertEquals(1, container.getChildAt(0).getTag());

        second.onEnd();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aRetryButtonStaysWhenTheLastCallerEnds() {
        FrameLayout container = new FrameLayout(mApp);
        NetIndicatorRetryCallback<Object> failed = new NetIndicatorRetryCallback<Object>(mApp, container, false, R.string.retry) {
            @Override
            public void onSuccessResponse(Object response) {
            }
        };
        NetIndicatorCallback<Object> other = caller(container);

        // The failure replaces the indicator with a retry Button, and the other caller's end does
        // not remove it.
        failed.onFailure(null, new IOException("offline"));
        other.onEnd();

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof Button);
    }
}
