/*
 * Drives a two-step sign-in: btnSignIn starts FBHelper, whose callback hands its token and email
 * to signInToPortal, and the portal's own token is committed to the "TOKEN_PREFERENCES"
 * preference. The ConnectorApi listeners post their outcome to handler, which binds the badge
 * grid, runs showAccount or shows the connection alert. showAccount sets the visibility of all
 * four views from that one preference, so saving or removing it must come before showAccount runs.
 * Favourites are read from FavouritesService and are read again when the gallery started from the
 * list returns.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.example.vogueapi.BadgeList;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.FBHelper;
import com.example.vogueapi.FBHelperCallbacks;
import com.facebook.android.Facebook;
import com.taltarel.vogue.Adapters.BadgeAdapter;
import com.taltarel.vogue.Adapters.FavouritesAdapter;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;

import org.json.JSONObject;

/**
 * Signs the user in through FBHelper and then to the badge portal, whose token is kept under
 * "TOKEN_PREFERENCES". Signed in, it shows the badges won and the favourites; a favourite opens its
 * gallery.
 */
public class Account extends Activity {
	private static final String FACEBOOK_APP_ID = "vogue-reader";
	/**
	 * Request code given to startActivityForResult and matched in onActivityResult to reload the
	 * list.
	 */
	private static final int FAVOURITES_GALLERY = 1;

	private Button btnSignIn;
	private Button btnSignOut;
	private GridView gridBadges;
	private ListView listFavourites;
	private FBHelper fbHelper;
	/**
	 * Replaced by each loadFavourites call; the item click reads the favourite by position from
	 * it, so it must be the adapter the list currently shows.
	 */
	private FavouritesAdapter favouritesAdapter;

	/**
	 * ConnectorApi answers on its worker thread; the views are changed here, on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message in this class is built with what = 1, so only the class and value of
			// obj select the action.
			if (msg.obj.getClass() == BadgeList.class) {
				gridBadges.setAdapter(new BadgeAdapter(Account.this, R.layout.badge_grid_item, ((BadgeList) msg.obj).lstBadge));
			}
			if (msg.obj.getClass() == String.class && msg.obj.equals("SignedIn")) {
				showAccount();
			}
			// Sent both when the portal sign-in fails and when the badge list fails.
			if (msg.obj.getClass() == String.class && msg.obj.equals("Error")) {
				Utility.ShowAlert(R.layout.toast_wifi_alert, (ViewGroup) findViewById(android.R.id.content));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnSignOut = (Button) findViewById(R.id.btnSignOut);
		gridBadges = (GridView) findViewById(R.id.gridBadges);
		listFavourites = (ListView) findViewById(R.id.listFavourites);

		fbHelper = new FBHelper(this, new Facebook(FACEBOOK_APP_ID));
		fbHelper.setSignInFinishListener(new FBHelperCallbacks() {
			@Override
			public void onSignedInFinished(String token, String email) {
				signInToPortal(token, email);
			}

			@Override
			public void onError(String str) {
				Utility.ShowAlertText(str);
			}
		});

		btnSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fbHelper.FacebookSingleSignIn();
			}
		});

		btnSignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fbHelper.LogOut();
				// Removing the token is what makes isUserLoggedIn false, so it must come before
				// showAccount, which then hides the badges and favourites.
				VogueApplication.getSharedPreferences().edit().remove("TOKEN_PREFERENCES").commit();
				showAccount();
			}
		});

		listFavourites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Account.this, FavouritesGalleryActivity.class);
				// The gallery gets only the category of the clicked favourite, read from the
				// current adapter.
				intent.putExtra("category", favouritesAdapter.getFavourite(position).getCategory());
				startActivityForResult(intent, FAVOURITES_GALLERY);
			}
		});

		// A token kept from an earlier session shows the signed-in views and starts loading at
		// once.
		showAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photos may have been removed in the gallery.
		if (requestCode == FAVOURITES_GALLERY)
			loadFavourites();
	}

	private void showAccount() {
		boolean signedIn = VogueApplication.isUserLoggedIn();
		btnSignIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
		btnSignOut.setVisibility(signedIn ? View.VISIBLE : View.GONE);
		gridBadges.setVisibility(signedIn ? View.VISIBLE : View.GONE);
		listFavourites.setVisibility(signedIn ? View.VISIBLE : View.GONE);

		if (signedIn) {
			loadBadges();
			loadFavourites();
		}
	}

	private void signInToPortal(String fbToken, String email) {
		JSONObject param_login = new JSONObject();
		try {
			param_login.put("fb_token", fbToken);
			param_login.put("email", email);
		} catch (Exception e) {}

		// Both listener methods only store data and post to handler; views are not touched here.
		new ConnectorApi(this, ConnectorServices.getInstance().SrvBadgeLogin(), param_login, new ConnectorListener() {
			@Override
			public void onTaskCompleted(JSONObject data) {
				try {
					// A null answer, or one without "token", throws here and goes to
					// onTaskCancelled, so no token is stored and the alert shows instead.
					VogueApplication.getSharedPreferences().edit().putString("TOKEN_PREFERENCES", data.getString("token")).commit();
					// Committing before posting means the handler's showAccount reads the saved
					// token.
					handler.sendMessage(handler.obtainMessage(1, "SignedIn"));
				} catch (Exception e) {
					onTaskCancelled();
				}
			}

			@Override
			public void onTaskCancelled() {
				Log.v("ERROR", "");
				handler.sendMessage(handler.obtainMessage(1, "Error"));
			}
		}).execute();
	}

	private void loadBadges() {
		JSONObject param_badge = new JSONObject();
		try {
			param_badge.put("token", VogueApplication.getSharedPreferences().getString("TOKEN_PREFERENCES", null));
		} catch (Exception e) {}

		new ConnectorApi(this, ConnectorServices.getInstance().SrvBadgeList(), param_badge, new ConnectorListener() {
			@Override
			public void onTaskCompleted(JSONObject data) {
				// A null answer posts nothing: the grid keeps its previous adapter and no alert is
				// shown.
				if (data != null)
					handler.sendMessage(handler.obtainMessage(1, new BadgeList(data)));
			}

			@Override
			public void onTaskCancelled() {
				Log.v("ERROR", "");
				handler.sendMessage(handler.obtainMessage(1, "Error"));
			}
		}).execute();
	}

	private void loadFavourites() {
		// The store is read on each call, so photos removed in the gallery drop out of the list.
		FavouritesService favouritesService = VogueApplication.getInstance(FavouritesService.class);
		favouritesAdapter = new FavouritesAdapter(this, R.layout.favourite_row, favouritesService.findAllAsArray());
		listFavourites.setAdapter(favouritesAdapter);
	}
}
