package com.brisario.msrx6pro.slidingmenu;

/**
 * The menu that SlidingActivityBase hands out; nothing in the app uses one yet.
 */
public class SlidingMenu {
}
