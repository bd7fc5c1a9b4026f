/*
 * Names the two shape kinds, circle and rectangle.
 */
package birthday.birthdaysreminder.birthdaycalendar;

public enum ShapeType {
    CIRCLE,
    RECTANGLE
}
