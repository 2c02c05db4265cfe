// Stand-in for the es.dmoral Toasty library, which no registry serves: the info toast the app
// shows, made as a plain Toast that the caller shows.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT, true);
    }

    /** withIcon is accepted for the callers; the plain toast has no icon. */
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        // A plain system toast, without the tinted info styling the Toasty library applies.
        return Toast.makeText(context, message, duration);
    }
}
