package com.bravevan.news.util;

/**
 * State of a sliding menu: at rest (SHOWN, HIDDEN) or animating towards one (SHOWING, HIDING).
 */
public enum MenuState {
    SHOWN, HIDDEN, SHOWING, HIDING
}
