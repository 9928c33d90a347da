/*
 * Stand-in for the support activity of the vendor's color.support.v7 library (obfuscated name kept),
 * which no registry serves: an activity whose a() is its action bar.
 */
package color.support.v7.app;

import android.app.Activity;

public class s extends Activity {

	public a_2 a() {
		return getActionBar() == null ? null : new a_2(getActionBar());
	}
}
