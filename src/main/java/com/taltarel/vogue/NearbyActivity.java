/*
 * An activity that adds nothing to Activity.
 */
package com.taltarel.vogue;

import android.app.Activity;

public class NearbyActivity extends Activity {

}
