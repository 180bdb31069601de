/*
 * Runs IntroductionActivity under Robolectric and checks four things: the banner holds four pages,
 * each page's picture arrives and matches its drawable resource, swiping left moves one page at a
 * time and stops on the last, and the back button finishes the activity. Pictures load
 * asynchronously, so the test polls for them.
 */
package com.velnorel.drone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.stx.xhb.xbanner.XBanner;
import com.velnorel.drone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives decoded bitmaps real pixel data, which the getPixel comparison needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroductionActivityTest {

    @Test
    public void showsFourPicturesThroughGlideSwipesAndGoesBack() throws InterruptedException {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        XBanner banner = activity.findViewById(R.id.xbanner);
        assertEquals(4, banner.getAdapter().getCount());
        int[] pictures = {R.drawable.introduction_01, R.drawable.introduction_02, R.drawable.introduction_03, R.drawable.introduction_04};
        for (int page = 0; page < 4; page++) {
            assertEquals(page, banner.getCurrentItem());
            Drawable picture = null;
            // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each round so
            // that a posted load result reaches the ImageView; if nothing arrives, the cast below
            // fails.
            for (int wait = 0; wait < 200 && picture == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                picture = pageView(banner, page).getDrawable();
                if (picture == null) Thread.sleep(10);
            }
            // One pixel from the decoded resource is enough to tell the four pictures apart
            // without comparing whole bitmaps.
            int colour = BitmapFactory.decodeResource(activity.getResources(), pictures[page]).getPixel(1, 1);
            assertEquals(colour, ((BitmapDrawable) picture).getBitmap().getPixel(1, 1));
            swipeLeft(banner);
        }
        // The fourth swipe leaves the banner on page 3, so it does not wrap back to the first
        // page.
        assertEquals(3, banner.getCurrentItem());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    private static ImageView pageView(XBanner banner, int page) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            ImageView child = (ImageView) banner.getChildAt(i);
            // Pages are laid side by side, so page n is the child whose left edge is n banner
            // widths in.
            if (child.getLeft() == page * banner.getWidth()) return child;
        }
        throw new AssertionError("page " + page + " is not built");
    }

    private static void swipeLeft(XBanner banner) {
        long down = SystemClock.uptimeMillis();
        int y = banner.getHeight() / 2;
        int width = banner.getWidth();
        // With width 1080 the finger goes down at 1070, moves 90 px left ten times to 170, and
        // lifts at 180 after 110 ms, which is long and fast enough to count as a page swipe.
        banner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            banner.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, width - 10 - step * width / 12f, y, 0));
        }
        banner.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, width / 6f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
