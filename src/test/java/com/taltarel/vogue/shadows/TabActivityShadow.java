package com.taltarel.vogue.shadows;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Empty: lets Android's own TabActivity run in place of Robolectric's fake. */
@Implements(android.app.TabActivity.class)
public class TabActivityShadow extends ShadowActivity {
}
