/*
 * Guice configuration that maps each service interface to its implementation, so injected
 * FavouritesService, DatabaseService and ImageDownloaderService receive those classes. Application
 * is bound to the object VogueApplication.getApplication() returns when configure runs, and
 * DatabaseServiceImpl's injected constructor takes it as its context.
 */
package com.taltarel.vogue.application;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.taltarel.vogue.services.DatabaseService;
import com.taltarel.vogue.services.DatabaseServiceImpl;
import com.taltarel.vogue.services.FavouritesService;
import com.taltarel.vogue.services.FavouritesServiceImpl;
import com.taltarel.vogue.services.ImageDownloaderService;
import com.taltarel.vogue.services.ImageDownloaderServiceImpl;

public class VogueModule extends AbstractModule {

	@Override
	protected void configure() {
		this.bind(FavouritesService.class).to(FavouritesServiceImpl.class);
		this.bind(Application.class).toInstance(
				VogueApplication.getApplication());

		this.bind(DatabaseService.class).to(DatabaseServiceImpl.class);

		this.bind(ImageDownloaderService.class).to(
				ImageDownloaderServiceImpl.class);
	}
}
