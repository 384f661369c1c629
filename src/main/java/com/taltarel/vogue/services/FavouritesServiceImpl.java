/*
 * Stores favourites as rows of the Favourites table, one row per category, with each row's photos
 * kept as a JSON array string. Adding merges new photos into the row already stored for that
 * category; removing drops one photo and deletes the row once it has none. Every method opens the
 * shared database service, runs its statement and closes it, except findAll, which leaves it open
 * for the returned cursor. Reads rebuild Favourite objects from cursor columns 1 to 5 in
 * projection order.
 */
package com.taltarel.vogue.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.example.vogueapi.Photo;
import com.google.inject.Singleton;
import com.taltarel.vogue.Models.Favourite;
import com.taltarel.vogue.application.VogueApplication;

import java.util.LinkedHashSet;
import java.util.Set;

@Singleton
public class FavouritesServiceImpl implements FavouritesService {
	private static final String LOG_TAG = "FavouritesServiceImpl";

	/**
	 * Concrete class fetched from the application in the constructor rather than injected; all
	 * methods here share its open and close state.
	 */
	private DatabaseServiceImpl databaseService;

	public interface FavouriteColumns {

		/**
		 * These names must match the columns in DatabaseServiceImpl's create-table script.
		 */
		String _ID = "_id";
		String ID = "fav_id";
		String TITLE = "title";
		String CATEGORY = "category";
		String SECTION = "section";
		String PHOTOS = "photos";

	}

	public FavouritesServiceImpl() {
		this.databaseService = VogueApplication
				.getInstance(DatabaseServiceImpl.class);
	}

	@Override
	public boolean add(Favourite f) {
		boolean result = false;
		Log.d(LOG_TAG, String.format("Add or remove favourite"));

		// A null favourite or one with an empty id is rejected before any database access.
		if (f == null || TextUtils.isEmpty(f.getId())) {
			throw new IllegalArgumentException("Photo not specified");
		}

		Favourite favToBeSaved = f;

		// The stored row for the category decides insert or update. With no row, f is inserted
		// under its own id. Otherwise f's photos are merged into the stored favourite, which keeps
		// its stored id, title and section. Example: stored {B} in category shoes plus f with {A}
		// becomes {B, A}, updated under the stored fav_id.
		Favourite fromDb = this.findByCategory(f.getCategory());
		if (fromDb != null) {
			try {
				// 'update' favourite (add photo)
				for (Photo p : f.getPhotos()) {
					fromDb.addPhoto(p);
				}
				favToBeSaved = fromDb;
			} catch (IllegalArgumentException e) {
				// Deals with 'photo already saved' error
				Log.e(LOG_TAG, e.getMessage());
				// A duplicate photo ID stops the merge and returns false without writing; photos
				// merged before the duplicate stay only in fromDb and are dropped.
				return result;
			}
		}

		result = this.save(favToBeSaved, (fromDb == null) ? true : false);

		return result;
	}

	/**
	 * Writes every column of f; isAdd picks insert, otherwise an update matched on fav_id.
	 */
	private boolean save(Favourite f, boolean isAdd) {
		boolean result = true;

		ContentValues contentValue = new ContentValues();
		contentValue.put(FavouriteColumns.ID, f.getId());
		contentValue.put(FavouriteColumns.TITLE, f.getTitle());
		contentValue.put(FavouriteColumns.CATEGORY, f.getCategory());
		contentValue.put(FavouriteColumns.SECTION, f.getSection());
		contentValue.put(FavouriteColumns.PHOTOS, f.photosToJson());

		// The database is opened for each save and closed before the result is checked.
		databaseService.openToWrite();
		long id = -1;
		if (isAdd) {
			id = this.databaseService.insert(
					DatabaseServiceImpl.FAVOURITES_TABLE_NAME, contentValue);
		} else {
			id = databaseService.update(
					DatabaseServiceImpl.FAVOURITES_TABLE_NAME, contentValue,
					FavouriteColumns.ID + "=?", new String[] { f.getId() });
		}

		this.databaseService.close();

		// Both failures map to false here: insert's -1 and update's 0 when no row has that fav_id.
		if (id <= 0) {
			result = false;
		}

		return result;
	}

	@Override
	public boolean remove(String category, String idPhoto) {
		boolean result = false;

		Log.d(LOG_TAG,
				String.format("Attempting to remove favourite with id: %s",
						idPhoto));

		if (TextUtils.isEmpty(idPhoto)) {
			throw new IllegalArgumentException("Id not specified");
		}

		// An empty category throws from findByCategory; a category with no stored row returns
		// false with nothing written.
		Favourite f = this.findByCategory(category);
		// When no photo has idPhoto the set is unchanged and the record is rewritten as it was, so
		// the result then reports only whether that update found the row.
		if (f != null) {
			// remove photo from favourite
			f.removePhoto(idPhoto);

			// if empty favourite, delete record from database
			if (f.getPhotos().size() == 0) {
				// An emptied favourite has its row deleted by fav_id; delete returns the rows
				// removed, so 0 gives false.
				databaseService.openToWrite();
				String whereClause = FavouriteColumns.ID + "=?";
				String[] args = { f.getId() };

				long id = databaseService.delete(
						DatabaseServiceImpl.FAVOURITES_TABLE_NAME, whereClause,
						args);
				databaseService.close();
				result = (id <= 0) ? false : true;
			}
			// Otherwise save
			else {
				result = this.save(f, false);
			}
		}

		return result;
	}

	@Override
	public Cursor findAll() {
		// The returned cursor reads from this open database, so the caller must close it; this
		// method never closes the database.
		this.databaseService.openToWrite();

		// query with all fields
		Cursor c = this.databaseService.queueAll(
				DatabaseServiceImpl.FAVOURITES_TABLE_NAME, new String[] {
						FavouriteColumns._ID, FavouriteColumns.ID,
						FavouriteColumns.TITLE, FavouriteColumns.CATEGORY,
						FavouriteColumns.SECTION, FavouriteColumns.PHOTOS,

				});

		return c;
	}

	@Override
	public Favourite[] findAllAsArray() {
		// Reads every row, converts the rows with fromCursor, then closes the cursor before the
		// database.
		this.databaseService.openToWrite();

		// query with all fields
		Cursor c = this.databaseService.queueAll(
				DatabaseServiceImpl.FAVOURITES_TABLE_NAME, new String[] {
						FavouriteColumns._ID, FavouriteColumns.ID,
						FavouriteColumns.TITLE, FavouriteColumns.CATEGORY,
						FavouriteColumns.SECTION, FavouriteColumns.PHOTOS,

				});

		Favourite[] array = this.fromCursor(c);
		c.close();
		this.databaseService.close();
		return array;
	}

	@Override
	public Favourite findById(String idPhoto) {
		// Looks up by fav_id, which is unique, so at most one row matches and null is returned
		// when none does.
		if (TextUtils.isEmpty(idPhoto)) {
			throw new IllegalArgumentException("Id not specified");
		}

		String whereClause = FavouriteColumns.ID + "=?";
		String[] args = { idPhoto };

		Favourite f = null;

		this.databaseService.openToWrite();

		// query with all fields
		Cursor c = this.databaseService.select(
				DatabaseServiceImpl.FAVOURITES_TABLE_NAME, new String[] {
						FavouriteColumns._ID, FavouriteColumns.ID,
						FavouriteColumns.TITLE, FavouriteColumns.CATEGORY,
						FavouriteColumns.SECTION, FavouriteColumns.PHOTOS, },
				whereClause, args);

		// Column indexes follow the projection order; index 0 is _id and is skipped.
		while (c.moveToNext()) {
			f = new Favourite();
			f.setId(c.getString(1));
			f.setTitle(c.getString(2));
			f.setCategory(c.getString(3));
			f.setSection(c.getString(4));

			String photosInJson = c.getString(5);
			Set<Photo> photos = Favourite.jsonToPhotos(photosInJson);
			f.setPhotos(photos);
		}
		c.close();
		this.databaseService.close();
		return f;
	}

	@Override
	public void deleteAll() {
		this.databaseService.openToWrite();
		this.databaseService
				.deleteAll(DatabaseServiceImpl.FAVOURITES_TABLE_NAME);
		this.databaseService.close();
	}

	@Override
	public Favourite findByCategory(String category) {
		// Several rows may share a category; the loop below keeps the last one the cursor returns,
		// and null means none matched.
		if (TextUtils.isEmpty(category)) {
			throw new IllegalArgumentException("category not specified");
		}

		String whereClause = FavouriteColumns.CATEGORY + "=?";
		String[] args = { category };

		Favourite f = null;

		// The database is closed before returning, so add and remove can reopen it for writing
		// right after this lookup.
		this.databaseService.openToRead();

		// query with all fields
		Cursor c = this.databaseService.select(
				DatabaseServiceImpl.FAVOURITES_TABLE_NAME, new String[] {
						FavouriteColumns._ID, FavouriteColumns.ID,
						FavouriteColumns.TITLE, FavouriteColumns.CATEGORY,
						FavouriteColumns.SECTION, FavouriteColumns.PHOTOS, },
				whereClause, args);

		while (c.moveToNext()) {
			f = new Favourite();
			f.setId(c.getString(1));
			f.setTitle(c.getString(2));
			f.setCategory(c.getString(3));
			f.setSection(c.getString(4));

			String photosInJson = c.getString(5);
			Set<Photo> photos = Favourite.jsonToPhotos(photosInJson);
			f.setPhotos(photos);
		}
		c.close();
		this.databaseService.close();
		return f;
	}

	private Favourite[] fromCursor(Cursor c) {
		// A LinkedHashSet keeps cursor order and merges favourites with equal ids before
		// conversion; an empty table gives an empty array.
		Set<Favourite> array = new LinkedHashSet<Favourite>();
		while (c.moveToNext()) {
			Favourite f = new Favourite();
			f.setId(c.getString(1));
			f.setTitle(c.getString(2));
			f.setCategory(c.getString(3));
			f.setSection(c.getString(4));

			String photosInJson = c.getString(5);
			Set<Photo> photos = Favourite.jsonToPhotos(photosInJson);
			f.setPhotos(photos);

			array.add(f);
		}

		return array.toArray(new Favourite[0]);
	}
}
