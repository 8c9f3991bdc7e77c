package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAActivityTest {
    @Test
    public void launches() {
        org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED));
        SAActivity a = Robolectric.buildActivity(SAActivity.class).setup().get();
        for (int i = 0; i < 12; i++) {
            a.openPage(i);
            assertNotNull(a.page.getView());
        }
    }
}
