/*
 * Checks ObraviaViewPager: paging on and off, the circular adapter helper's position maps, a
 * longer smooth scroll from the duration factor, a call to every added page listener, the carousel
 * thread's lifecycle, and getFragmentForIndex with a fragment manager. pagerOfThreePages builds an
 * attached pager with three plain views for the tests that need pages. Private ViewPager and
 * ObraviaViewPager state is read by reflection.
 */
package com.obravia.android.widget.viewpager;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObraviaViewPagerTest {

    /** A pager of three plain pages, laid out in an activity. */
    private static ObraviaViewPager pagerOfThreePages() {
        // The pager gets an empty attribute set, the same constructor the layout inflater would
        // use.
        ObraviaViewPager pager = new ObraviaViewPager(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                // Each page object is its own view, so identity is the match.
                return view == page;
            }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager); // pages come once attached
        // Idling the main looper lets the attached pager lay out and create its pages.
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    @Test
    public void pagingCanBeTurnedOff() {
        ObraviaViewPager pager = pagerOfThreePages();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0);
        pager.setPagingEnabled(false);
        // With paging off, the DOWN is neither consumed nor intercepted; once paging is on again,
        // onTouchEvent consumes the same event.
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
        pager.setPagingEnabled(true);
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void circularAdapterHelperMapsPositions() {
        // For three real pages the circular adapter has five positions; the other values are fixed
        // points: toRealPosition(0) is 1, and toCircularPosition of 0, 2 and 4 with size 3 give 2,
        // 1 and 0.
        assertEquals(5, ObraviaViewPager.CircularAdapterHelper.toCircularSize(3));
        assertEquals(1, ObraviaViewPager.CircularAdapterHelper.toRealPosition(0));
        assertEquals(2, ObraviaViewPager.CircularAdapterHelper.toCircularPosition(0, 3));
        assertEquals(1, ObraviaViewPager.CircularAdapterHelper.toCircularPosition(2, 3));
        assertEquals(0, ObraviaViewPager.CircularAdapterHelper.toCircularPosition(4, 3));
    }

    @Test
    public void scrollDurationFactorLengthensEachScroll() throws Exception {
        ObraviaViewPager pager = pagerOfThreePages();
        pager.setScrollDurationFactor(2);
        // A smooth move to page 1 starts ViewPager's private mScroller, whose duration is then
        // read by reflection.
        pager.setCurrentItem(1, true);
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertEquals(2 * 200, ((Scroller) scroller.get(pager)).getDuration()); // ViewPager asks 200 ms for one page
    }

    @Test
    public void everyAddedPageListenerIsCalled() {
        final List<String> calls = new ArrayList<>();
        ObraviaViewPager pager = pagerOfThreePages();
        // Two listeners with distinct names; both must receive onPageSelected, in the order they
        // were added.
        for (final String name : new String[]{"first", "second"}) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    calls.add(name + " " + position);
                }
            });
        }
        // A jump to page 2 without smooth scrolling still reports the selection to each listener.
        pager.setCurrentItem(2, false);
        assertEquals("[first 2, second 2]", calls.toString());
    }

    @Test
    public void carouselWaitsForAnAdapterAndARestartEndsTheOldThread() throws Exception {
        ObraviaViewPager pager = new ObraviaViewPager(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // The private mCarouselThread field gives a handle on the first carousel thread.
        Field thread = ObraviaViewPager.class.getDeclaredField("mCarouselThread");
        thread.setAccessible(true);
        // Without an adapter the carousel thread keeps waiting, so it is still alive after 100 ms.
        pager.startCarouselMode(20); // no adapter yet
        Thread first = (Thread) thread.get(pager);
        Thread.sleep(100);
        assertTrue(first.isAlive());
        pager.stopCarouselMode();
        pager.startCarouselMode(20);
        // After a stop and a restart, the first thread must end within the one-second join.
        first.join(1000);
        assertFalse(first.isAlive());
        // Stopping again ends the thread started by the restart.
        pager.stopCarouselMode();
    }

    @Test
    public void fragmentForIndexIsTheShownFragmentOfAStateAdapter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ObraviaViewPager pager = new ObraviaViewPager(activity, Robolectric.buildAttributeSet().build());
        // Fragment pager adapters add their fragments into the container by its id, so the pager
        // needs one.
        pager.setId(8);
        activity.setContentView(pager);
        pager.setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Idling runs the adapter's pending fragment transaction, so the fragment for index 0 is
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.getFragmentForIndex(activity.getSupportFragmentManager(), 0).isAdded());
    }

    @Test
    public void fragmentForIndexComesFromTheAdapterOrTheFragmentManager() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ObraviaViewPager pager = new ObraviaViewPager(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        pager.setId(7);
        Fragment tagged = new Fragment();
        // The tag follows the support FragmentPagerAdapter's "android:switcher:" + view id + ":" +
        // index naming, here for id 7 and index 1; commitNow makes it findable at once.
        fm.beginTransaction().add(tagged, "android:switcher:7:1").commitNow();
        assertSame(tagged, pager.getFragmentForIndex(fm, 1));
        // With no fragment manager the result is null.
        assertNull(pager.getFragmentForIndex(null, 1));

        final Fragment[] pages = {new Fragment(), new Fragment()};
        pager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Once a FragmentStatePagerAdapter is set, the result for index 1 is the adapter's
        // fragment, not the tagged one.
        assertSame(pages[1], pager.getFragmentForIndex(fm, 1));
    }
}
