package com.quavevik.bannertext;

/** Message text with a version number.
 *  */
public class BannerText {
	/**
	 * Both fields are final, so each BannerText keeps its construction values.
	 */
	public BannerText(final String message, final int version) {
		this.message = message;
		this.version = version;
	}
	
	public final String message;
	public final int version;
}
