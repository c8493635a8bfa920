/*
 * Maps each analytics page kind to two strings, pageName and adsMiddle, which differ only for the
 * first four entries.
 */
package com.bravevan.domain.model.analytics

/**
 * General <page_type> param for Analytics
 */
enum class PageType(val pageName: String, val adsMiddle: String) {
	APP_PUZZLES("apppuzzles", "puzzles"),
	APP_ARTICLE("apparticle", "article"),
	APP_HOME("apphome", "home"),
	APP_INDEX("appindex", "index"),
	APP_WALL("appwall", "appwall"),
	APP_SEARCH("appsearch", "appsearch")
}
