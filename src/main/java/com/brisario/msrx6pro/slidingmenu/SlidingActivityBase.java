package com.brisario.msrx6pro.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Methods offered by activities that use the sliding menu.
 */
public interface SlidingActivityBase
{
	/**
	 * Sets the behind view Content
	 * 
	 * @param layoutResID Layout Resource Id
	 */
	void setBehindContentView(int layoutResID);
	
	/**
	 * Sets the behind view Content
	 * 
	 * @param view The desired content to display.
	 * @param layoutParams Layout parameters for the view.
	 */
	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Sets the behind view Content
	 * 
	 * @param view The desired content to display.
	 */
	void setBehindContentView(View view);

	/**
	 * Gets the SlidingMenu object.
	 * 
	 * @return The SlidingMenu.
	 */
	SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu.
	 */
	void toggle();

	/**
	 * Show the content view.
	 */
	void showContent();

	/**
	 * Show the menu view.
	 */
	void showMenu();

	/**
	 * Show the secondary menu view.
	 */
	void showSecondaryMenu();

	/**
	 * Controls whether the ActionBar slides along with the above view.
	 * @param slidingActionBarEnabled false if the ActionBar should appear the same
	 */
	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
