/*
 * Callback for MenuSelector, passed the selector whose index just changed so it can read the new
 * index itself.
 */
package com.zallevia.onlinepool.menu;

public interface MenuSelectorListener
{
    void onSelectionChanged(MenuSelector selector);
}
