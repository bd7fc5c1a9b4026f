package birthday.birthdaysreminder.birthdaycalendar.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import birthday.birthdaysreminder.birthdaycalendar.Fragment.FacebookFriendBirthdayFragment;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.PersonContactFragment;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.PhoneContactFragment;

/**
 * The home tabs: 0 people added by hand, 1 phone contacts, 2 Facebook friends. The pages are told
 * when they become visible (setUserVisibleHint), which reloads their lists.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Positions past 2 all get PersonContactFragment, so counts above 3 repeat that page.
     */
    private final int tabCount;

    public ViewPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new PhoneContactFragment();
            case 2:
                return new FacebookFriendBirthdayFragment();
            default:
                return new PersonContactFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
