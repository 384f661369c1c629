/*
 * Operations on stored favourites: look one up by category or id, get all as an array or raw
 * cursor, add, remove, clear.
 */
package com.taltarel.vogue.services;

import android.database.Cursor;

import com.taltarel.vogue.Models.Favourite;

public interface FavouritesService {
	Favourite[] findAllAsArray();

	Cursor findAll();

	public Favourite findById(String idPhoto);

	void deleteAll();

	boolean add(Favourite f);

	boolean remove(String category, String idPhoto);

	Favourite findByCategory(String category);
}
