/*
 * Supplies the text shown for each page position.
 */
package com.skt.sptagentgl.shop.util;

/**
 * A pager adapter that gives each page a title for the page indicator.
 */
public interface TitleProvider {
	String getTitle(int position);
}
