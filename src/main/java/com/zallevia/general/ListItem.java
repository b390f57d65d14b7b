/*
 * Implemented by ListAdapterEntry rows; the id is a long and the view an Android View.
 */
package com.zallevia.general;

import android.view.View;

/**
 * A row of an ItemAdapter: its id and the view that shows it.
 */
public interface ListItem {
    public long getId();

    public View getView();
}
