/*
 * Checks that the bottom navigation bar moves the nav host to each tab and that the action bar
 * title follows it.
 */
package galvezo.qrcode;

import static org.junit.Assert.assertEquals;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bottomNavigationReachesEachTabWithItsTitle() {
        // The activity starts on the Scan tab, so the Scan title is checked before any tab is
        // pressed.
        MainActivity activity = App.start(R.id.navigation_scan).get();
        assertEquals("Scan", activity.getSupportActionBar().getTitle().toString());

        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        int[] tabs = {R.id.navigation_code, R.id.navigation_records, R.id.navigation_scan};
        String[] titles = {"My Code", "Records", "Scan"};
        // Tabs and titles are paired by index, and the last step goes from Records back to Scan,
        // so the starting tab is reached again through the bar.
        for (int i = 0; i < tabs.length; i++) {
            navView.setSelectedItemId(tabs[i]);
            // Selecting an item only queues the navigation; idling lets it finish before the
            // destination and title are read.
            App.idle();
            assertEquals(tabs[i], Navigation.findNavController(activity, R.id.nav_host_fragment)
                    .getCurrentDestination().getId());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle().toString());
        }
    }
}
