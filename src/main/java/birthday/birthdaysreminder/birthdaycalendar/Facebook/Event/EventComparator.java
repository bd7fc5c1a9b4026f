/*
 * Orders events by the instant of their uniformed dates, so sorting follows month and day in one
 * shared year, whatever the birth year.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

import java.util.Comparator;

public class EventComparator implements Comparator<Event> {

	@Override
	public int compare(Event lhs, Event rhs) {

		if (lhs.getDateUniformed().getTime().getTime() == rhs.getDateUniformed().getTime().getTime()) {
			return 0;
		} else if (lhs.getDateUniformed().getTime().getTime() > rhs.getDateUniformed().getTime().getTime()) {
			return 1;
		} else {
			return -1;
		}

	}

}
