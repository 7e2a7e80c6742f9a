// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): a plain
// android.app.Activity under the AppCompat name, not the real library.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
