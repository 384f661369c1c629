/*
 * Plain data holder for an album entry's image URL, title, subtitle and message, filled by the
 * constructor or through public fields.
 */
package com.taltarel.vogue.Models;

public class Album {
	public String imageUrl;
	public String title;
	public String subTitle;
	public String message;

	public Album() {
	}

	public Album(String _imageUrl, String _title, String _subTitle,
			String _message) {
		this.imageUrl = _imageUrl;
		this.title = _title;
		this.subTitle = _subTitle;
		this.message = _message;

	}
}
