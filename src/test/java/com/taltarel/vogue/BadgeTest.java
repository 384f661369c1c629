/*
 * Checks BadgeUtility's track queue: nothing is queued while signed out, and queued tracks are
 * uploaded and removed only after the 30 s gap.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.vogueapi.BadgeUtility;

import org.junit.Test;

public class BadgeTest extends AppTestBase {

	@Test
	public void tracksQueueOnlyWhileSignedIn() {
		BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeShared, "1");
		// Not signed in, so the track was not kept.
		assertEquals(0, BadgeUtility.getInstance().fetchBadge().length());
		signIn();
		BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeShared, "1");
		assertEquals(1, BadgeUtility.getInstance().fetchBadge().length());
	}

	@Test
	public void uploadWaitsThirtySecondsThenDeletesLoadedTracksAndRaisesTheAlertOnce() throws Exception {
		signIn();
		BadgeUtility badges = BadgeUtility.getInstance();
		badges.addTrack(BadgeUtility.kBadgeShared, "1");
		badges.addTrack(BadgeUtility.kBadgeWeather, "Z\u00fcrich-Switzerland");
		// Within the gap this call leaves both tracks queued.
		BadgeUtility.getInstance();
		Thread.sleep(500);
		assertEquals(2, badges.fetchBadge().length());

		badgeGapPassed();
		BadgeUtility.getInstance();
		waitUntil(() -> badges.fetchBadge().length() == 0);
		// The alert is granted once, then refused.
		assertTrue(badges.canShowAlert());
		assertFalse(badges.canShowAlert());
	}
}
