package birthday.birthdaysreminder.birthdaycalendar;

/**
 * Told by long-running work, such as the Facebook import, when its data is ready.
 */
public interface NotificationRecipient {

    enum NotificationCode {
        FACEBOOK_IMPORTED
    }

    /**
     * code tells which data is ready; FACEBOOK_IMPORTED is the only value.
     */
    void notifyDataReady(NotificationCode code);

    void onBackPressed();
}
