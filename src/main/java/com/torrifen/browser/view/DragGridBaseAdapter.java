/*
 * Declares what a draggable grid needs from its adapter: reordering and hiding items, a count,
 * shake mode and a view-pager scrolled flag.
 */
package com.torrifen.browser.view;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);
	
	public int getAdapterCount();
	
	public void addBtnClick();
	
	public void startShake();
	
	public void endShake();
	
	public boolean isShake();
	
	public boolean isViewPagerScrolled();
	
	public void setViewPagerScrolled(boolean viewpagerScrolled);
}
