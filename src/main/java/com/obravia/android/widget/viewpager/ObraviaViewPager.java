package com.obravia.android.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.obravia.android.core.R;
import com.obravia.android.widget.ContextWrapperEdgeEffect;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * ViewPager with switchable paging, an optional circular layout, an auto-advancing carousel, a
 * tinted edge effect and a fan-out list of page change listeners.
 */
public class ObraviaViewPager extends ViewPager {

    private boolean mPagingEnabled = true;
    private boolean mIsCircular = false;
    private volatile Thread mCarouselThread;
    private volatile long mCarouselDuration = 3000;
    private volatile boolean mCarouselMode = false;
    private ScrollerCustomDuration mScroller = null;
    private Vector<OnPageChangeListener> mPageChangeListeners;
    private volatile boolean mTouched = false;
    private int mEdgeColor = Color.WHITE;

    public ObraviaViewPager(Context context, AttributeSet attrs) {
        // The context is wrapped so the edge effect can be tinted. Setup is skipped in the layout
        // editor.
        super(new ContextWrapperEdgeEffect(context), attrs);
        if(!isInEditMode()) {
            init(context, attrs);
        }
    }

    public void setCircular() {
        mIsCircular = true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        //Needs to be deprecated to prevent calls to circular layers
        super.setOnPageChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public boolean onTouchEvent(MotionEvent event) {
        mTouched = true;
        // Every touch is recorded even when paging is disabled, so the carousel skips its next
        // slide.
        return (mPagingEnabled) ? super.onTouchEvent(event) : false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (mPagingEnabled) ? super.onInterceptTouchEvent(event) : false;
    }

    /**
     * Enables or disables the possibility to scroll through the {@link ViewPager}
     * @param enabled weather to enable or disbale paging
     */
    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    /**
     * Returns weather paging is enabled or not
     * @return weather paging is enabled or not
     */
    public boolean isPagingEnabled() {
        return this.mPagingEnabled;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Listeners live in a separate list. The single listener installed in init forwards every
        // callback to them.
        mPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListeners.remove(listener);
    }


    @Override
    public void clearOnPageChangeListeners() {
        mPageChangeListeners.clear();
    }


    /**
     * used for starting the carousel mode of the View Pager
     * NOTE: you also have to call startCarouselMode() in your activity oncreate
     * to initialize it
     */
    public void startCarouselMode(long duration){
        mCarouselMode = true;
        mCarouselDuration = duration;
        //we need to check if we already got a run thread so we dont create one every time we call this
        if(mCarouselThread == null){
            // The loop ends when carousel mode is switched off or the field no longer points to
            // this thread.
            mCarouselThread = new Thread(){
                public void run() {
                    //run as long as carousel mode is active and no newer thread replaced this one
                    while(mCarouselMode && mCarouselThread == this){
                        // slide to next item
                        this.slideNext();
                        //thread will sleep for the specified duration
                        try {
                            // The duration is re-read every round, so a new value from
                            // startCarouselMode applies after the current sleep. An interrupt from
                            // stopCarouselMode cuts the sleep short.
                            Thread.sleep(mCarouselDuration);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                public void slideNext() {
                   // A touch since the last tick skips one slide. The flag is cleared after every
                   // tick, so each touch delays the carousel by one period.
                   if(!mTouched && getAdapter() != null){
                       //get total number of items
                       final int numItems = getAdapter().getCount();

                       // get current item
                       final int currentItem = getCurrentItem();

                       //we check if there is a next item, if so go to it
                       if((currentItem + 1) < numItems){
                           // This runs on the carousel thread, so the page change is posted to the
                           // UI thread. With 5 items, item 4 wraps back to 0.
                           post(new Runnable(){
                               @Override
                               public void run() {
                                   setCurrentItem(currentItem + 1, true);
                               }
                           });
                       }
                       // if not we will go back to first item in the gallery
                       else {
                           post(new Runnable(){
                               @Override
                               public void run() {
                                   setCurrentItem(0, true);
                               }
                           });
                       }

                   }
                   mTouched = false;
                }
            };
            mCarouselThread.start();
        }
    }

    /**
     * Used for initializing the ViewPager
     *
     * @param context context of activity
     * @param attrs AttributeSet
     */
    private void init(Context context, AttributeSet attrs) {
        postInitViewPager();
        ((ContextWrapperEdgeEffect) getContext()).setEdgeEffectView(this);
        //ViewPager should be enabled by default
        mPagingEnabled = true;
        mPageChangeListeners = new Vector<ViewPager.OnPageChangeListener>();
        // Circular mode expects the adapter to hold one padding copy at each end, so adapterCount
        // is the real count plus 2.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener listener : mPageChangeListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(mIsCircular) {
                    //Roll over pages at the end of the set
                    int adapterCount = getAdapter().getCount();
                    // Landing on the last page jumps without animation to page 1. With 3 real
                    // items (adapterCount 5), position 4 becomes 1.
                    if(position == adapterCount - 1) {
                        setCurrentItem(1, false);
                        for (OnPageChangeListener listener : mPageChangeListeners) {
                            listener.onPageScrolled(1, positionOffset, positionOffsetPixels);
                        }
                        return;
                    } else if(position == 0 && positionOffset == 0.0f) {
                        setCurrentItem(adapterCount -2, false);
                        for (OnPageChangeListener listener : mPageChangeListeners) {
                            listener.onPageScrolled(adapterCount-2, positionOffset, positionOffsetPixels);
                            listener.onPageSelected(adapterCount-2);
                        }
                        return;
                    }
                    //notify listeners
                    for (OnPageChangeListener listener : mPageChangeListeners) {
                        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                } else {
                    //notify listeners
                    for (OnPageChangeListener listener : mPageChangeListeners) {
                        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            }
            
            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : mPageChangeListeners) {
                    listener.onPageSelected(position);
                }
            }
        });
        
        if (attrs != null) {
        	// Uses the ObraviaListView attributes. Without edgeeffect_color the color stays white.
        	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaListView, 0, 0);
            // Retrieve the color for the edges of the scroll view. The default is white.
            mEdgeColor = a.getColor(R.styleable.ObraviaListView_edgeeffect_color, Color.WHITE);
            a.recycle();
        }
        
        // Apply the edge effect color to the ScrollView's EdgeGlow
        if (mEdgeColor != Color.WHITE) {
        	// White is treated as the untinted default, so an explicit white is never applied.
        	setEdgeEffectColor(mEdgeColor);
        }
    }

    /**
     * Use reflection and inject a new Scroller into the ViewPager so it will respect our custom duration if set by setScrollDurationFactor(double scrollFactor)
     */
    private void postInitViewPager() {
        try {
            // Swaps ViewPager's private scroller through reflection. If any step fails, the
            // default scroller stays in place and mScroller remains null.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            //no actions required
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
    	mScroller.setScrollDurationFactor(scrollFactor);
    }

    /**
     * Specifies the color of the edges of the ScrollView
     * 
     * @param edgeEffectColor
     */
    public void setEdgeEffectColor(int edgeEffectColor) {
    	((ContextWrapperEdgeEffect) getContext()).setEdgeEffectColor(edgeEffectColor);
    }

    /**
     * used for stopping the carousel mode and destroying the thread
     */
    public void stopCarouselMode(){
        // Clearing the flag and the field both end the loop, and the interrupt wakes a sleeping
        // thread.
        mCarouselMode = false;
        if(mCarouselThread != null){
            mCarouselThread.interrupt();
            mCarouselThread = null;
        }
    }

    /**
     * Returns the fragment at the requested index
     * @param fm FragmentManagerd
     * @param index Index of requested fragment
     * @return Fragment or null if none available
     */
    public Fragment getFragmentForIndex(FragmentManager fm, int index) {
    	if(getAdapter() instanceof FragmentStatePagerAdapter) {
    		// For a state adapter, instantiateItem returns the existing fragment at this index or
    		// creates one. Other adapters are looked up by the tag FragmentPagerAdapter gives its
    		// fragments.
    		return (Fragment) ((FragmentStatePagerAdapter)getAdapter()).instantiateItem(this, index);
    	} else if(fm != null) {
        	return fm.findFragmentByTag("android:switcher:" + getId() + ":" + index);
        }
        return null;
    }

    /**
     * Converts between real item indexes and the positions of a circular adapter padded by one
     * page at each end.
     */
    public static class CircularAdapterHelper {
        public static int toCircularPosition(int givenPosition, int totalSize) {
            // With totalSize 3, position 4 maps to 0, position 0 maps to 2, and position 2 maps to
            // 1.
            if(givenPosition == totalSize + 1) {
                givenPosition = 1;
            }
            
            if(givenPosition == 0) {
                givenPosition = totalSize;
            }
            return givenPosition - 1;        
        }
        
        public static int toRealPosition(int circularPosition) {
            // Real index 0 is at circular position 1.
            return circularPosition +1;
        }
        
        public static int toCircularSize(int givenSize) {
            // One padding page at each end, so 3 items become 5.
            return givenSize + 2;
        }
    }

}
