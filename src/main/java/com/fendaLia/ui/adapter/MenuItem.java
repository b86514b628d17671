/*
 * Holds the resources for one menu row: its string, icon, optional text color, whether it has
 * extra bottom margin, and an activity class. The shorter constructors delegate to the
 * five-argument one, with 0 as the default color and false as the default margin.
 */
package com.fendaLia.ui.adapter;

public class MenuItem {

    private int mStringId;
    private int mImageId;
    /**
     * 0 means no color resource; MenuAdapter then draws the text in white.
     */
    private int textColorResourceId;
    /**
     * Only stored and returned here; MenuAdapter does not read it.
     */
    private Class<?> mActivityClass;
    private boolean mHasExtraMargin;
    
    public MenuItem(int stringId, int imageId, Class<?> activityClass) {
        this(stringId, imageId, activityClass, 0, false);
    }
    
    public MenuItem(int stringId, int imageId, Class<?> activityClass, boolean hasExtraMargin){
    	this(stringId, imageId, activityClass, 0, hasExtraMargin);
    }
    
    public MenuItem(int stringId, int imageId, Class<?> activityClass, int textColorResourceId) {
        this(stringId, imageId, activityClass, textColorResourceId, false);
    }

    public MenuItem(int stringId, int imageId, Class<?> activityClass, int textColorResourceId, boolean hasExtraMargin) {
        mStringId = stringId;
        mImageId = imageId;
        mActivityClass = activityClass;
        this.textColorResourceId = textColorResourceId;
        this.mHasExtraMargin = hasExtraMargin;
    } 
    
    public int getStringId() {
        return mStringId;
    }

    public int getImageId() {
        return mImageId;
    }

    public Class<?> getActivityClass() {
        return mActivityClass;
    }
    
    public int getTextColorResourceId() {
		return textColorResourceId;
	}
    
    public boolean hasExtraMargin(){
    	return this.mHasExtraMargin;
    }
}
