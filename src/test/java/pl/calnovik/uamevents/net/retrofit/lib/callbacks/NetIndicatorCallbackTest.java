package pl.calnovik.uamevents.net.retrofit.lib.callbacks;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        first.onEnd();
        assertEquals(1, container.getChildCount());
        assertEquals(1, container.getChildAt(0).getTag());

        second.onEnd();
        assertEquals(0, container.getChildCount());
    }
}
