/*
 * Stand-in for the Vitamio player library's resource class, which no registry serves.
 * It holds just the two icons that the player screen uses; the icons ship with the app's
 * resources, so the ids are the app's own.
 */
package io.vov.vitamio;

public final class R {
    public static final class drawable {
        public static final int mediacontroller_pause01 = com.net.activity.R.drawable.mediacontroller_pause01;
        public static final int mediacontroller_play01 = com.net.activity.R.drawable.mediacontroller_play01;
    }
}
