/*
 * A compound view that steps through an array of strings with previous and next image buttons and
 * shows the current string in a text view. setItems must run before any click or setIndex, since
 * both read items. Every index change, including the reset to 0 inside setItems, is reported to
 * the listener if one is set. setEnabled swaps the drawables and turns clicks into no-ops while
 * disabled.
 */
package com.zallevia.onlinepool.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.onlinepool.R;

public class MenuSelector extends LinearLayout implements View.OnClickListener
{
	private LinearLayout root;
	private TextView descriptionView;
	private ImageView prevButton;
	private ImageView nextButton;
	private String[] items;
	private MenuSelectorListener listener = null;
	private boolean enabled = true;
	private int index = 0;
	
	public MenuSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's children to this LinearLayout,
        // so root is this view itself.
        root = (LinearLayout) vi.inflate(R.layout.menu_selector, this);        
        
        descriptionView = (TextView) root.findViewById(R.id.txt_menu_selector_descr);
        prevButton = (ImageView) root.findViewById(R.id.img_menu_selector_prev);
        nextButton = (ImageView) root.findViewById(R.id.img_menu_selector_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
	}
	
	/**
	 * super is not called, so only this class's flag and drawables change; the flag is what
	 * onClick checks.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		if (enabled)
		{
			descriptionView.setBackgroundResource(R.drawable.menu_selector_mid);
			prevButton.setImageResource(R.drawable.menu_selector_left);
			nextButton.setImageResource(R.drawable.menu_selector_right);
		}
		else 
		{
			descriptionView.setBackgroundResource(R.drawable.menu_selector_mid_disabled);
			prevButton.setImageResource(R.drawable.menu_selector_left_disabled);
			nextButton.setImageResource(R.drawable.menu_selector_right_disabled);
		}
		this.enabled = enabled;
	}
	
	public final void setListener(MenuSelectorListener listener)
    {
    	this.listener = listener;
    }
	
	public final void setItems(String[] items)
	{
		this.items = items;
		// An empty array throws here, because index 0 is looked up at once.
		this.setIndex(0);
	}
	
	public final int getIndex()
	{
		return index;
	}
	
	/**
	 * There is no bounds check, so callers must pass a value from 0 to items.length - 1 or the
	 * text lookup throws.
	 */
	public final void setIndex(int i)
	{
		index = i;
		descriptionView.setText(items[index]);
		
		if (listener != null)
		{
			// The listener gets only the selector and reads the new value through getIndex.
			listener.onSelectionChanged(this);
		}
	}

	@Override
	public synchronized void onClick(View v)
	{
		if (enabled)
		{
			// These checks clamp the index, so with three items it stays within 0..2 and clicks at
			// either end do nothing.
			if (v == prevButton && index > 0)
				setIndex(index - 1);
			if (v == nextButton && index < items.length-1)
				setIndex(index + 1);
		}
	}
}
