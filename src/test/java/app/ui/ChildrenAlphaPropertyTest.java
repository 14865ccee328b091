/*
 * Checks that the childrenAlpha property on ChildrenAlphaProperty writes one alpha value to each
 * child of a view group, and that reading the property back gives that same value.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildrenAlphaPropertyTest {

    @Test
    public void setsTheAlphaOfEveryChildAndReadsItBack() {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView first = new TextView(group.getContext());
        TextView second = new TextView(group.getContext());
        group.addView(first);
        group.addView(second);
        // Fresh children are fully opaque, so the property reads 1 before anything is set. The
        // zero delta here and below demands an exact float match.
        assertEquals(1f, ChildrenAlphaProperty.childrenAlpha.get(group), 0f);

        ChildrenAlphaProperty.childrenAlpha.set(group, 0.25f);

        assertEquals(0.25f, first.getAlpha(), 0f);
        assertEquals(0.25f, second.getAlpha(), 0f);
        assertEquals(0.25f, ChildrenAlphaProperty.childrenAlpha.get(group), 0f);
    }
}
