package com.taltarel.vogue.shadows;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty: lets Android's own TabHost run in place of Robolectric's fake. */
@Implements(android.widget.TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
