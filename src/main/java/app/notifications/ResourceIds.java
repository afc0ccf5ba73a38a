/*
 * Holds a mutable static copy of one string resource ID.
 */
package app.notifications;

public abstract class ResourceIds {

    public static int resourceId = R.string.confirm_dispatch_with_extra;
}
