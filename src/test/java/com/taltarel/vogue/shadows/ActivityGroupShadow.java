package com.taltarel.vogue.shadows;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Empty: lets Android's own ActivityGroup run in place of Robolectric's fake. */
@Implements(android.app.ActivityGroup.class)
public class ActivityGroupShadow extends ShadowActivity {
}
