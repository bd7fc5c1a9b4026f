package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void homeShowsTabsAndTheMenuButtonOpensAndClosesItsEntries() {
        HomeFragment home = launchHome().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Phone contact", tabs.getTabAt(1).getText().toString());
        View menu = home.findViewById(R.id.floating_menu_btn);
        menu.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fram_next).getVisibility());
        menu.performClick();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fram_next).getVisibility());
    }
}
