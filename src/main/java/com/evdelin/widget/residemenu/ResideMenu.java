/*
 * Only nests a listener interface with callbacks for a menu opening and closing.
 */
package com.evdelin.widget.residemenu;

/**
 * 侧边菜单的打开/关闭回调（菜单本身是 com.evdelin.widget.SlidingMenu）
 */
public class ResideMenu {

	public interface OnMenuListener {

		void openMenu();

		void closeMenu();
	}
}
