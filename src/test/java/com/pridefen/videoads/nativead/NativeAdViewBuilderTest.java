/*
 * Builds end-card views for ads with square, wide or no images, and checks their layout as text
 * trees, the main image's height, and the star and icon bitmaps. The full layout, used for
 * portrait, and the adaptive one, used otherwise, are each tried with all three image shapes.
 */
package com.pridefen.videoads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.videoads.vo.AdItem;
import com.pridefen.videoads.vo.CreativeVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewBuilderTest {
    /**
     * Turns the builder's view ids into short names, so the expected trees read as words.
     */
    private static final Map<Integer, String> NAMES = Map.of(NativeAdViewBuilder.mainImageId, "main",
            NativeAdViewBuilder.iconViewId, "icon", NativeAdViewBuilder.titleViewId, "title",
            NativeAdViewBuilder.descriptionViewId, "desc", NativeAdViewBuilder.detailsButtonId, "details",
            NativeAdViewBuilder.closeButtonId, "close", NativeAdViewBuilder.adChoicesIconId, "adChoices");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
    }

    /** The view tree: ids by name, other views by their class's capitals (RL = RelativeLayout). */
    private static String tree(View view) {
        // An unmapped view shows its class's capitals: a RelativeLayout with no known id prints
        // "RL", and an ImageView prints "IV".
        String name = NAMES.getOrDefault(view.getId(), view.getClass().getSimpleName().replaceAll("[a-z]", ""));
        if (!(view instanceof ViewGroup)) {
            return name;
        }
        // A group prints as name[child,child], so nesting shows the layout's structure.
        StringBuilder text = new StringBuilder(name).append('[');
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(i > 0 ? "," : "").append(tree(((ViewGroup) view).getChildAt(i)));
        }
        return text.append(']').toString();
    }

    /**
     * Only the image's width and height vary between calls; its url, button color and rating "3"
     * stay fixed.
     */
    private static AdItem ad(int width, int height) {
        AdItem.AdContent content = new AdItem.AdContent();
        content.setButtonColor("#F5A623");
        CreativeVO img = new CreativeVO();
        img.setUrl("http://127.0.0.1:1/cover.png");
        img.setWidth(width);
        img.setHeight(height);
        content.setImg(img);
        AdItem ad = new AdItem();
        ad.setStar("3");
        ad.setAdContent(content);
        return ad;
    }

    private static int mainImageHeight(View adView) {
        return adView.findViewById(NativeAdViewBuilder.mainImageId).getLayoutParams().height;
    }

    /** The view's image; fails if the view holds none. */
    private static Bitmap image(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        assertTrue(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void fullLayoutPutsASquareImageFirstAWideOneUnderTheTitleAndNoneCentred() {
        // Portrait with an image: a square image goes first, above the title block.
        View square = NativeAdViewBuilder.createAdView(ad(600, 600), true, true);
        assertEquals("RL[IV,V,LL[main,RL[icon,title,LL[SIV,SIV,SIV]],RL[details]],close,adChoices,SIV]", tree(square));
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // A square image is as tall as the screen is wide.
        assertEquals(width, mainImageHeight(square));

        View wide = NativeAdViewBuilder.createAdView(ad(1200, 600), true, true);
        assertEquals("RL[IV,V,LL[RL[icon,title,LL[SIV,SIV,SIV]],main,RL[desc],RL[details]],close,adChoices,SIV]", tree(wide));
        // A wide image's height is 0.526 of the screen width, truncated: a 1080 px wide screen
        // gives 568.
        assertEquals((int) (width * 0.526), mainImageHeight(wide));

        // Without an image, no main view or leading IV is built, and the description block takes
        // their place.
        assertEquals("RL[V,LL[RL[icon,title,LL[SIV,SIV,SIV]],RL[desc],RL[details]],close,adChoices,SIV]",
                tree(NativeAdViewBuilder.createAdView(ad(0, 0), true, false)));

        AdItem ratedFour = ad(600, 600);
        ratedFour.setStar("4");
        ViewGroup rated = NativeAdViewBuilder.createAdView(ratedFour, true, true);
        // The star row is the third child of the title's parent.
        ViewGroup stars = (ViewGroup) ((ViewGroup) rated.findViewById(NativeAdViewBuilder.titleViewId).getParent()).getChildAt(2);
        // With rating "4" the row holds five star views: the first four share one bitmap, and the
        // fifth has a different one.
        assertEquals(5, stars.getChildCount());
        for (int i = 1; i < 4; i++) {
            assertTrue(image(stars.getChildAt(i)).sameAs(image(stars.getChildAt(0))));
        }
        assertFalse(image(stars.getChildAt(4)).sameAs(image(stars.getChildAt(0))));
        // image asserts that a bitmap is present, so these two calls check the ad-choices icon and
        // the last child of the root.
        image(rated.findViewById(NativeAdViewBuilder.adChoicesIconId));
        image(rated.getChildAt(rated.getChildCount() - 1));
    }

    @Test
    public void adaptiveLayoutIsHorizontalForASquareImageOrNoneAndCompactForAWideOne() {
        assertEquals("RL[IV,V,LL[main,RL[icon,title,LL[SIV,SIV,SIV],desc,details]],close,adChoices,SIV]",
                tree(NativeAdViewBuilder.createAdView(ad(600, 600), false, true)));
        // A wide image sits in its own RelativeLayout, and details comes before the title.
        assertEquals("RL[IV,V,LL[RL[main],RL[icon,details,title,LL[SIV,SIV,SIV]]],close,adChoices,SIV]",
                tree(NativeAdViewBuilder.createAdView(ad(1200, 600), false, true)));
        assertEquals("RL[V,LL[RL[icon,title,LL[SIV,SIV,SIV],desc,details]],close,adChoices,SIV]",
                tree(NativeAdViewBuilder.createAdView(ad(0, 0), false, false)));
    }
}
