/*
 * Holds one favourite record (an id, title, category, section and an insertion-ordered set of
 * photos) and converts that set to and from a JSON array string so it fits one text column. Photos
 * are matched by their ID string in addPhoto, getPhoto and removePhoto. Two favourites are equal
 * when their ids match.
 */
package com.taltarel.vogue.Models;

import android.text.TextUtils;

import com.example.vogueapi.Photo;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;

public class Favourite {
	private String id;
	private String title;
	private String category;
	private String section;

	private Set<Photo> photos = new LinkedHashSet<Photo>();

	public void addPhoto(Photo photo) {
		// Recreates the set if setPhotos was given null, so adding still works.
		if (this.photos == null) {
			this.photos = new LinkedHashSet<Photo>();
		}

		// Scans every stored photo; an ID match makes the add throw IllegalArgumentException, so
		// the set never holds two photos with the same ID.
		boolean isSaved = false;
		for (Photo p : photos) {
			if (TextUtils.equals(p.getID(), photo.ID)) {
				isSaved = true;
			}
		}

		if (isSaved) {
			throw new IllegalArgumentException("Photo already saved");
		} else {
			this.photos.add(photo);
		}
	}

	public Photo getPhoto(String idPhoto) {
		Photo match = null;
		for (Photo p : this.photos) {
			if (TextUtils.equals(idPhoto, p.getID())) {
				match = p;
				break;
			}
		}

		return match;
	}

	public boolean removePhoto(String idPhoto) {
		boolean success = false;
		// Stops at the first ID match so the set is not touched again while it is being iterated;
		// returns false when no photo has that ID.
		for (Photo p : this.photos) {
			if (TextUtils.equals(idPhoto, p.getID())) {
				success = this.photos.remove(p);
				break;
			}
		}

		return success;
	}

	public String photosToJson() {
		JSONArray jsonArray = new JSONArray();
		for (Photo p : this.photos) {
			jsonArray.put(p.toJSON());
		}

		return jsonArray.toString();
	}

	/**
	 * Each array element is read as a string and parsed by Photo.fromJSON. Any exception silently
	 * ends parsing and returns what was collected so far, so null or malformed input yields an
	 * empty or partial set instead of an error.
	 */
	public static Set<Photo> jsonToPhotos(String jsonArrayString) {
		Set<Photo> photos = new LinkedHashSet<Photo>();
		try {
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			for (int i = 0; i < jsonArray.length(); i++) {
				String photoJsonString = jsonArray.getString(i);
				Photo p = Photo.fromJSON(photoJsonString);
				photos.add(p);
			}
		} catch (Exception e) {
		}
		return photos;
	}

	public Set<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(Set<Photo> photos) {
		this.photos = photos;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean equals(Object o) {
		// Only ids are compared; title, category and photos are ignored, and hashCode matches this
		// by hashing the id.
		boolean result = false;
		if (o instanceof Favourite) {
			Favourite f = (Favourite) o;
			result = TextUtils.equals(this.id, f.getId());
		}

		return result;
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}
}
