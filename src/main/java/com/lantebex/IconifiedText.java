/*
 * Holds a list row's label and the URL its icon is fetched from; both are set once and have no
 * setters.
 */
package com.lantebex;

/** One row of a category list: a name and the URL of its icon. */
public class IconifiedText {

	private String text;
	private String iconUrl;

	public IconifiedText(String text, String iconUrl) {
		this.text = text;
		this.iconUrl = iconUrl;
	}

	public String getText() {
		return text;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
