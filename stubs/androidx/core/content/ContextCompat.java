/* Stand-in for androidx.core's ContextCompat (androidx.core.content.ContextCompat): the one member used. */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) { return context.getColor(id); }
}
