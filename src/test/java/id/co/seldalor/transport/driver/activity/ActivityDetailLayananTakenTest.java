/*
 * Checks the taken-order screen's floating toolbar: the fab and the toolbar swap visibility, back
 * closes an open toolbar before it will finish the screen, and the back arrow finishes it. The
 * screen opens without extras or login, so only view behavior is tested.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityDetailLayananTakenTest extends AppTest {

    @Test
    public void fabShowsTheToolbarTheToolbarOrBackHidesItAndTheArrowLeaves() {
        ActivityDetailLayananTaken taken = open(ActivityDetailLayananTaken.class);
        View fab = taken.findViewById(R.id.fabtoolbar_fab), toolbar = taken.findViewById(R.id.FB_fabtoolbar_fab);
        // The toolbar starts hidden and only the fab shows.
        assertEquals(View.GONE, toolbar.getVisibility());

        fab.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, fab.getVisibility());
        toolbar.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Reopened so that the back press below has a toolbar to close; that back press must not
        // finish the screen.
        fab.performClick();
        taken.onBackPressed();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());

        taken.findViewById(R.id.iv_back).performClick();
        assertTrue(taken.isFinishing());
    }

    @Test
    public void backLeavesWhenTheToolbarIsClosed() {
        ActivityDetailLayananTaken taken = open(ActivityDetailLayananTaken.class);
        // With the toolbar closed, a single back press finishes the screen.
        taken.onBackPressed();
        assertTrue(taken.isFinishing());
    }
}
