// Stand-in for the support library's NotificationCompat.Builder: the fields MediaService builds from.
package t;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

import T.c_2;

/**
 * Lists stay null here; the library's constructor makes them empty.
 */
public class g_2 {
    public Context a;
    public ArrayList<f_2> b;        // actions
    public ArrayList<Object> c;     // persons
    public ArrayList<f_2> d;        // invisible actions
    public CharSequence e;          // content title
    public CharSequence f;          // content text
    public PendingIntent g;         // content intent
    public IconCompat h;            // large icon
    public int i;                   // priority
    public boolean j;               // show when
    public boolean k;               // uses chronometer
    public c_2 l;                   // style
    public Bundle m;                // extras
    public int n;                   // visibility
    public String o;                // channel id
    public boolean p;               // allow system generated contextual actions
    public Notification q;          // notification defaults
    public ArrayList<String> r;     // people

    public void a(c_2 style) {
        l = style;
    }
}
