package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeShowsTabsAndTheMenuButtonOpensAndClosesItsEntries() {
        HomeFragment home = Robolectric.buildActivity(HomeFragment.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        View menu = home.findViewById(R.id.floating_menu_btn);
        menu.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
        menu.performClick();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
    }
}
