/*
 * Contract for activities that expose their SlidingMenu to other code.
 */
package com.fendaLia.interfaces;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public interface MenuActivity {
	public SlidingMenu getMenu();
}
