package com.taltarel.vogue.shadows;

import org.robolectric.annotation.Implements;

/** Empty: lets Android's own TabSpec run in place of Robolectric's fake. */
@Implements(android.widget.TabHost.TabSpec.class)
public class TabSpecShadow {
}
