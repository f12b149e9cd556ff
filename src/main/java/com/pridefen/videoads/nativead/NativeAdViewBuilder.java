/*
 * Builds native ad views entirely in code and returns each as a RelativeLayout tree. createAdView
 * reads an AdItem's content and rating, then picks one of three layouts from two caller flags and
 * the width-to-height ratio of the ad image. Each layout stacks the same layers in the same order:
 * a blurred copy of the ad image, a translucent grey overlay, a content block, and then three
 * views drawn on top of everything. The content block holds an icon, a title, a rating row, an
 * optional main image, a description and a colored button. Small create* helpers each make one
 * view and give it one of the static ids, and the layouts use those ids in RelativeLayout rules
 * such as RIGHT_OF and BELOW. The builder puts no text into the title or description views and no
 * image into the icon view; only their ids are exposed.
 */
package com.pridefen.videoads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.image.BlurTransformation;
import com.pridefen.image.ImageLoader;
import com.pridefen.image.SketchImageView;
import com.pridefen.videoads.vo.AdItem;

/**
 * Holds no state besides the id constants, and every method is static, so each build returns a
 * fresh, independent view tree that uses the application context from ContextHolder.
 */
public class NativeAdViewBuilder {
    /**
     * Each id is computed once, when the class is initialized. Every layout therefore reuses the
     * same id for the same role, and a holder of any returned tree can look up the icon, title,
     * description, image or button with findViewById.
     */
    public static final int iconViewId = Utils.generateViewId();
    private static final int contentLayoutId = Utils.generateViewId();
    public static final int titleViewId = Utils.generateViewId();
    private static final int starsLayoutId = Utils.generateViewId();
    public static final int detailsButtonId = Utils.generateViewId();
    public static final int mainImageId = Utils.generateViewId();
    public static final int closeButtonId = Utils.generateViewId();
    public static final int adChoicesIconId = Utils.generateViewId();
    public static final int extraViewId = Utils.generateViewId();
    public static final int descriptionViewId = Utils.generateViewId();
    public static final int spareViewId = Utils.generateViewId();

    /**
     * Vertical stack that fills the parent. has_image decides whether the background and main
     * image exist, and has_large_image decides their order and the image height. With a large
     * image the order is image, icon row, button. With a small image it is icon row, image,
     * description, button. Without an image it is icon row, description, button.
     */
    private static RelativeLayout buildFullLayout(AdItem.AdContent adContent, float starsCount,
                                                  boolean has_image, boolean has_large_image) {
        Context context = ContextHolder.getGlobalAppContext();

        // url stays empty when there is no image. In that case it never reaches loadImage, because
        // every load call below sits inside a has_image branch.
        String url = "";
        if (has_image) {
            url = adContent.getImage().getUrl();
        }

        RelativeLayout parentView = new RelativeLayout(context);
        parentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        // RelativeLayout draws its children in the order they are added. The background must
        // therefore be added first, so the overlay and content paint over it.
        ImageView backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams backgroundImageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (has_image) {
            loadImage(context, backgroundImage, url, true);
            backgroundImage.setLayoutParams(backgroundImageLP);
            parentView.addView(backgroundImage);
        }

        // The overlay is added even when there is no image. It then gives the whole area a grey
        // tint instead of a dimmed picture.
        View overlay = createOverlayView(context);
        parentView.addView(overlay);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLP.setMargins(0, 0, 0, DpUtils.toPx(20));
        // A large image starts the stack at the top. Every other case centers the stack
        // vertically. With no image, has_image is false, so the stack is centered whatever
        // has_large_image says.
        if (!has_image || !has_large_image) contentView.setGravity(Gravity.CENTER_VERTICAL);
        parentView.addView(contentView, contentLP);

        // This row has no id of its own. The rules inside it only refer to the ids of its sibling
        // children.
        RelativeLayout topView = new RelativeLayout(context);
        topView.setPadding(DpUtils.toPx(30), DpUtils.toPx(30), DpUtils.toPx(30), DpUtils.toPx(30));
        RelativeLayout.LayoutParams topLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(topLP);

        int px2 = DpUtils.toPx(2);
        ImageView iconImage = createIconImage(context);
        iconImage.setMaxHeight(DpUtils.toPx(90));
        iconImage.setMaxWidth(DpUtils.toPx(90));
        RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(DpUtils.toPx(90), DpUtils.toPx(90));
        iconImage.setPadding(px2, px2, px2, px2);
        topView.addView(iconImage, imgLP);

        TextView titleView = createTitleView(context);
        RelativeLayout.LayoutParams titleViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF iconViewId resolves because the icon is a sibling inside topView. The rule
        // would have no effect if the icon lived in another parent.
        titleViewLP.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        titleViewLP.setMargins(DpUtils.toPx(10), 0, 0, 0);
        titleView.setLayoutParams(titleViewLP);
        topView.addView(titleView);

        // This layout uses a star size of 14. The compact and horizontal layouts pass 12.
        LinearLayout starsLayout = createStarsLayout(starsCount, context, 14);
        RelativeLayout.LayoutParams starsLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        starsLayoutLP.addRule(RelativeLayout.BELOW, titleViewId);
        starsLayoutLP.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        starsLayout.setLayoutParams(starsLayoutLP);
        topView.addView(starsLayout);

        // mainImageView stays null when there is no image. It is only added to contentView inside
        // the has_image branches further down.
        ImageView mainImageView = null;
        if (has_image) {
            mainImageView = new ImageView(context);
            mainImageView.setId(mainImageId);
            mainImageView.setAdjustViewBounds(true);
            mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A large image gets a square box as wide as the screen. Otherwise the height is 0.526
            // of the width, cast down to an int. For example, a width of 1080 gives 1080 * 0.526 =
            // 568.08, which becomes 568.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = width;
            // This view is built here without the border and padding that createMainImage adds,
            // but it still carries mainImageId.
            if (!has_large_image) {
                height = (int) (width * 0.526);
            }
            LinearLayout.LayoutParams mainImageViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mainImageView.setLayoutParams(mainImageViewLP);
            loadImage(context, mainImageView, url, false);
        }

        RelativeLayout middleView = new RelativeLayout(context);
        middleView.setPadding(DpUtils.toPx(30), DpUtils.toPx(20), DpUtils.toPx(30), DpUtils.toPx(20));
        RelativeLayout.LayoutParams middleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        middleView.setLayoutParams(middleLP);
        TextView descriptionView = createDescriptionView(context);
        middleView.addView(descriptionView, middleLP);

        RelativeLayout messageView = new RelativeLayout(context);
        messageView.setPadding(DpUtils.toPx(30), DpUtils.toPx(20), DpUtils.toPx(30), DpUtils.toPx(20));
        RelativeLayout.LayoutParams messageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(messageLP);
        // The button's background comes from the ad's color string, passed through
        // Color.parseColor in createBackgroundDrawable. A string it cannot parse makes the whole
        // build throw.
        TextView detailsButtonView = createDetailsButton(context, adContent.getButtonColor());
        detailsButtonView.setPadding(0, DpUtils.toPx(10), 0, DpUtils.toPx(10));
        messageView.addView(detailsButtonView, messageLP);

        // The order of addView calls in this vertical LinearLayout is the order the sections
        // appear on screen, from top to bottom.
        if (has_image) {
            if (has_large_image) {
                contentView.addView(mainImageView);
                contentView.addView(topView);
                contentView.addView(messageView);
            } else {
                contentView.addView(topView);
                contentView.addView(mainImageView);
                contentView.addView(middleView);
                contentView.addView(messageView);
            }
        } else {
            contentView.addView(topView);
            contentView.addView(middleView);
            contentView.addView(messageView);
        }

        // The close button, the choices icon and the logo are added after contentView. This keeps
        // them drawn above the content and the overlay.
        ImageView closeButton = createCloseIcon(context);
        parentView.addView(closeButton);

        ImageView adChoicesIcon = createAdChoicesIcon(context);
        parentView.addView(adChoicesIcon);

        View logoView = createLogoView(context);
        parentView.addView(logoView);

        return parentView;
    }

    /**
     * has_large_image selects the horizontal layout, and otherwise the compact one. has_image is
     * not forwarded to the compact layout. createAdView passes has_large_image = true whenever
     * there is no image, so the compact layout is only reached when an image exists. For example,
     * a 1200x628 image fails the ratio test and ends up here.
     */
    private static RelativeLayout buildAdaptiveLayout(AdItem.AdContent adContent, float starsCount,
                                                      boolean has_image, boolean has_large_image) {
        if (has_large_image) {
            return buildHorizontalLayout(adContent, starsCount, has_image);
        } else {
            return buildCompactLayout(adContent, starsCount);
        }
    }

    /**
     * Side-by-side row under a main image. Unlike the other layouts, it reads adContent.getImage()
     * and loads the background with no has_image check, so it relies on an image being present.
     */
    private static RelativeLayout buildCompactLayout(AdItem.AdContent adContent, float starsCount) {
        Context context = ContextHolder.getGlobalAppContext();

        String url = adContent.getImage().getUrl();

        RelativeLayout parentView = new RelativeLayout(context);
        parentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams backgroundImageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(backgroundImageLP);
        parentView.addView(backgroundImage);
        loadImage(context, backgroundImage, url, true);

        View overlay = createOverlayView(context);
        parentView.addView(overlay);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Wide margins on the left and right (80 each) narrow the column. The top margin is 10 and
        // the bottom margin is 20.
        contentLP.setMargins(DpUtils.toPx(80), DpUtils.toPx(10), DpUtils.toPx(80), DpUtils.toPx(20));
        parentView.addView(contentView, contentLP);

        RelativeLayout topView = new RelativeLayout(context);
        // The row is the only view in this file that takes contentLayoutId.
        topView.setId(contentLayoutId);
        RelativeLayout.LayoutParams topLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topLP.setMargins(0, DpUtils.toPx(10), 0, DpUtils.toPx(5));
        topView.setLayoutParams(topLP);

        ImageView iconImage = createIconImage(context);
        iconImage.setMaxHeight(DpUtils.toPx(60));
        iconImage.setMaxWidth(DpUtils.toPx(60));
        RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(DpUtils.toPx(60), DpUtils.toPx(60));
        imgLP.addRule(RelativeLayout.CENTER_VERTICAL);
        iconImage.setLayoutParams(imgLP);
        iconImage.setPadding(DpUtils.toPx(2), DpUtils.toPx(2), DpUtils.toPx(2), DpUtils.toPx(2));
        topView.addView(iconImage);

        TextView detailsButtonView = createDetailsButton(context, adContent.getButtonColor());

        RelativeLayout.LayoutParams detailsButtonLP = new RelativeLayout.LayoutParams(DpUtils.toPx(100), DpUtils.toPx(60));
        detailsButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        detailsButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        detailsButtonView.setLayoutParams(detailsButtonLP);
        // View.setElevation exists only from API 21 (Lollipop), so older devices get a flat
        // button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detailsButtonView.setElevation(DpUtils.toPx(2));
        }
        topView.addView(detailsButtonView);

        TextView titleView = createTitleView(context);
        // Overrides the two-line limit set by createTitleView, because the title here shares one
        // row with the icon and the button.
        titleView.setMaxLines(1);
        RelativeLayout.LayoutParams titleViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewLP.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        // RIGHT_OF the icon and LEFT_OF the button together confine the title's width to the gap
        // between them. RelativeLayout resolves these rules no matter that the button was added
        // first.
        titleViewLP.addRule(RelativeLayout.LEFT_OF, detailsButtonId);
        titleViewLP.setMargins(DpUtils.toPx(10), DpUtils.toPx(5), DpUtils.toPx(10), 0);
        titleView.setLayoutParams(titleViewLP);
        topView.addView(titleView);

        LinearLayout starsLayout = createStarsLayout(starsCount, context, 12);
        RelativeLayout.LayoutParams starsLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        starsLayoutLP.addRule(RelativeLayout.BELOW, titleViewId);
        starsLayoutLP.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        starsLayout.setLayoutParams(starsLayoutLP);
        topView.addView(starsLayout);

        RelativeLayout middleView = new RelativeLayout(context);
        RelativeLayout.LayoutParams middleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        middleView.setLayoutParams(middleLP);

        // createMainImage supplies the white border and the matching padding. CENTER_IN_PARENT
        // keeps the image centered inside middleView.
        ImageView mainImageView = createMainImage(context);
        RelativeLayout.LayoutParams mainImageViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainImageViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainImageView.setLayoutParams(mainImageViewLP);
        middleView.addView(mainImageView);
        loadImage(context, mainImageView, url, false);

        // middleView is added before topView, so the main image sits above the icon-and-button
        // row.
        contentView.addView(middleView);
        contentView.addView(topView);

        ImageView closeButton = createCloseIcon(context);
        parentView.addView(closeButton);

        ImageView adChoicesIcon = createAdChoicesIcon(context);
        parentView.addView(adChoicesIcon);

        View logoView = createLogoView(context);
        parentView.addView(logoView);

        return parentView;
    }

    /**
     * Splits the area into two columns: the main image on the left, and the icon, title, rating,
     * description and button on the right. has_image only controls whether the background and the
     * left image are attached.
     */
    private static RelativeLayout buildHorizontalLayout(AdItem.AdContent adContent, float starsCount, boolean has_image) {
        Context context = ContextHolder.getGlobalAppContext();

        String url = "";
        if (has_image) {
            url = adContent.getImage().getUrl();
        }

        RelativeLayout parentView = new RelativeLayout(context);
        parentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The background view is always created but only attached when there is an image.
        // Otherwise it is dropped, and only the overlay shows behind the content.
        ImageView backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams backgroundImageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (has_image) {
            backgroundImage.setLayoutParams(backgroundImageLP);
            parentView.addView(backgroundImage);
            loadImage(context, backgroundImage, url, true);
        }

        View overlay = createOverlayView(context);
        parentView.addView(overlay);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLP.setMargins(DpUtils.toPx(30), DpUtils.toPx(30), DpUtils.toPx(30), DpUtils.toPx(30));
        parentView.addView(contentView, contentLP);

        // Also created when there is no image, but only added to the row when there is one.
        // Without it, the right column takes the whole width.
        ImageView mainImageView = createMainImage(context);
        mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Inside the horizontal LinearLayout, the image takes the full height and wraps its width.
        // CENTER_CROP fills that box with the image.
        LinearLayout.LayoutParams mainImageViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainImageView.setLayoutParams(mainImageViewLP);
        if (has_image) {
            contentView.addView(mainImageView);
            loadImage(context, mainImageView, url, false);
        }

        // MATCH_PARENT width lets this column take whatever space the image leaves. Its margins
        // are 20 on the left and 10 on the right.
        RelativeLayout rightContentView = new RelativeLayout(context);
        RelativeLayout.LayoutParams rightContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightContentLP.setMargins(DpUtils.toPx(20), 0, DpUtils.toPx(10), 0);
        contentView.addView(rightContentView, rightContentLP);

        int px2 = DpUtils.toPx(2);
        ImageView iconImage = createIconImage(context);
        iconImage.setMaxHeight(DpUtils.toPx(70));
        iconImage.setMaxWidth(DpUtils.toPx(70));
        RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(DpUtils.toPx(70), DpUtils.toPx(70));
        iconImage.setPadding(px2, px2, px2, px2);
        rightContentView.addView(iconImage, imgLP);

        TextView titleView = createTitleView(context);
        RelativeLayout.LayoutParams titleViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewLP.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        titleViewLP.setMargins(DpUtils.toPx(10), 0, 0, 0);
        titleView.setLayoutParams(titleViewLP);
        rightContentView.addView(titleView);

        LinearLayout starsLayout = createStarsLayout(starsCount, context, 12);
        RelativeLayout.LayoutParams starsLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        starsLayoutLP.addRule(RelativeLayout.BELOW, titleViewId);
        starsLayoutLP.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        starsLayout.setLayoutParams(starsLayoutLP);
        rightContentView.addView(starsLayout);

        TextView descriptionView = createDescriptionView(context);
        descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams descriptionViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below the icon rather than below the rating row, with 15 of space on the top,
        // left and right.
        descriptionViewLP.addRule(RelativeLayout.BELOW, iconViewId);
        descriptionViewLP.setMargins(DpUtils.toPx(15), DpUtils.toPx(15), DpUtils.toPx(15), 0);
        descriptionView.setLayoutParams(descriptionViewLP);
        rightContentView.addView(descriptionView);

        TextView detailsButtonView = createDetailsButton(context, adContent.getButtonColor());
        RelativeLayout.LayoutParams detailsButtonLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtils.toPx(60));
        // The button spans the column's width at a fixed height of 60 and is pinned to the
        // column's bottom edge, independent of how long the description is.
        detailsButtonLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        detailsButtonView.setLayoutParams(detailsButtonLP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detailsButtonView.setElevation(DpUtils.toPx(2));
        }
        rightContentView.addView(detailsButtonView);

        ImageView closeButton = createCloseIcon(context);
        parentView.addView(closeButton);

        ImageView adChoicesIcon = createAdChoicesIcon(context);
        parentView.addView(adChoicesIcon);

        View logoView = createLogoView(context);
        parentView.addView(logoView);

        return parentView;
    }

    /**
     * A full-size view colored rgb(61, 61, 61) at half opacity. It sits between the background
     * image and the content in every layout.
     */
    @NonNull
    private static View createOverlayView(Context context) {
        View overlay = new View(context);
        overlay.setBackgroundColor(Color.rgb(61, 61, 61));
        overlay.setAlpha(0.5f);
        RelativeLayout.LayoutParams overlayLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(overlayLP);
        return overlay;
    }

    /**
     * Does nothing when the view is null. blur adds a BlurTransformation to the ImageLoader
     * request. Every caller passes true for backgrounds and false for main images.
     */
    private static void loadImage(final Context context, ImageView backgroundImage, String url, boolean blur) {
        if (backgroundImage != null) {
            if (blur) {
                ImageLoader.with(context).load(url).transform(new BlurTransformation(context)).into(backgroundImage);
            } else {
                ImageLoader.with(context).load(url).into(backgroundImage);
            }
        }
    }

    /**
     * The padding equals the border's stroke width (2 each), so the image content sits inside the
     * white outline instead of covering it.
     */
    private static ImageView createMainImage(Context context) {
        ImageView mainImageView = new ImageView(context);
        mainImageView.setId(mainImageId);
        mainImageView.setAdjustViewBounds(true);
        mainImageView.setPadding(DpUtils.toPx(2), DpUtils.toPx(2), DpUtils.toPx(2), DpUtils.toPx(2));
        mainImageView.setBackgroundDrawable(createBorderDrawable());
        return mainImageView;
    }

    /**
     * Used as the anchor for the title and rating rules. Like the main image, it pads by the same
     * 2 as the stroke of the border drawable, which each layout repeats after sizing the icon.
     */
    @NonNull
    private static ImageView createIconImage(Context context) {
        ImageView iconImage = new ImageView(context);
        iconImage.setId(iconViewId);
        iconImage.setBackgroundDrawable(createBorderDrawable());
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconImage.setAdjustViewBounds(true);
        return iconImage;
    }

    /**
     * setTextSize(float) is in scaled pixels. A max width of Integer.MAX_VALUE imposes no width
     * cap, so only the layout params and rules bound the title. It defaults to at most two lines,
     * and the compact layout lowers that to one.
     */
    @NonNull
    private static TextView createTitleView(Context context) {
        TextView titleView = new TextView(context);
        titleView.setId(titleViewId);
        titleView.setGravity(Gravity.LEFT);
        titleView.setMaxLines(2);
        titleView.setTextSize(22);
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxWidth(Integer.MAX_VALUE);
        return titleView;
    }

    /**
     * Text longer than six lines is cut with an ellipsis at the end. setLineSpacing(0, 1.2f)
     * spaces the lines at 1.2 times their normal height.
     */
    private static TextView createDescriptionView(Context context) {
        TextView descriptionView = new TextView(context);
        descriptionView.setTextSize(18);
        descriptionView.setId(descriptionViewId);
        descriptionView.setLineSpacing(0, 1.2f);
        descriptionView.setMaxLines(6);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setTextColor(Color.WHITE);
        return descriptionView;
    }

    /**
     * One LayoutParams object, with weight 1, is given to every image in the row. Each image is
     * starSize square, with a left margin of 10 and a top margin of 5.
     */
    @NonNull
    private static LinearLayout createStarsLayout(float starsCount, Context context, int starSize) {
        LinearLayout starsLayout = new LinearLayout(context);
        starsLayout.setOrientation(LinearLayout.HORIZONTAL);
        starsLayout.setId(starsLayoutId);
        LinearLayout.LayoutParams starLP = new LinearLayout.LayoutParams(DpUtils.toPx(starSize), DpUtils.toPx(starSize), 1);
        starLP.setMargins(DpUtils.toPx(10), DpUtils.toPx(5), 0, 0);
        // The loop compares an int counter with a float, so it adds one view for each whole step
        // below starsCount. Examples: 3.5 gives i = 0, 1, 2, 3, which is four views. 4.0 gives
        // four views. 4.5 gives five. Zero or a negative value gives none.
        for (int i = 0; i < starsCount; i++) {
            SketchImageView starView = new SketchImageView(context);
            starView.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACkAAAAnCAIAAAAdCPbRAAAAL0lEQVR42u3NMQ0AAAgDsH34l4QyMEHC06R/M11f4na73W632+12u91ut9vtdh9Yl1can6c1v00AAAAASUVORK5CYII=");
            starsLayout.addView(starView, starLP);
        }
        // Only an exact rating of 4 appends a fifth view with a different inline image, so the row
        // shows five images. Other ratings get no such extra view.
        if (starsCount == 4) {
            SketchImageView starView = new SketchImageView(context);
            starView.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACkAAAAnCAIAAAAdCPbRAAAAMElEQVR42u3NMQ0AAAgDsPlXgwI+fGGChKdJ/6Z6vsTtdrvdbrfb7Xa73W632+0+sBYdvVGyIcGQAAAAAElFTkSuQmCC");
            starsLayout.addView(starView, starLP);
        }
        return starsLayout;
    }

    /**
     * The fixed label "DETAILS" is white and centered. The caller sets the size and position of
     * the button.
     */
    @NonNull
    private static TextView createDetailsButton(Context context, String color) {
        TextView detailsButton = new TextView(context);
        detailsButton.setId(detailsButtonId);
        detailsButton.setGravity(Gravity.CENTER);
        detailsButton.setTextSize(18);
        detailsButton.setTextColor(Color.WHITE);
        detailsButton.setText("DETAILS");
        detailsButton.setBackgroundDrawable(createBackgroundDrawable(color));
        return detailsButton;
    }

    /**
     * The close icon is 20 square and anchored to the bottom-right corner of the parent, 10 in
     * from the right and bottom edges.
     */
    @NonNull
    private static ImageView createCloseIcon(Context context) {
        SketchImageView closeButton = new SketchImageView(context);
        closeButton.setId(closeButtonId);
        closeButton.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAB4AAAAeCAYAAAA7MK6iAAAAAXNSR0IArs4c6QAAArlJREFUSA3FlklvFEEMhWcIkLAvSgBBkFgiDhxy4P//jhxQBEIsQhDELtYwvK9Tr6YdlbtnUEQsvSl3tcuv7HK5ZzqbzSbHISeOgxTOk0sQr8n2snBRQPfa39K/C5+ED0XXMCzTBVJ9QS5uCueHXdW3X6S9Ej7XmYYyRMwxbAobvXXfpH8UGH+V+VMazwiXylimJ2+lvBD+eKI/ZsSkcUs4V4zZPVEQzZCQFbJDlpCvwq7AcQRpERPpAwFSSp5dvxGWkWsyJltTAfLHQoi8VdW3ZWTSJ9KXJdWSbg1r2Ti+8BnkMDEpWi8WpJYqbQmR3BEeCVeFlrAWHwg+nf5u4jAx54Nwpq87Lf+hmNgAVywTfLi67buz7RNTmb4y3mnmkBSSyj3hWWZU5u0L33B0QvVarhSFqzJWvZgSiaPhORN84RNSONAn/YgdLfd0EVmV0bbgmhhaY5/mqG2PRbRBpNvRgZr+YvtQ4IzPplbzF/ZpjhCx0+6ONF8WtdN6vC/Y7md83XyyrTkCcXNFY/KW5nYEPgxIaAwHU+O//TN2W6P3DslTvaSqTbg/ZFze2ac5QsSOoJb8iENSjtASx8Q+zRGIfYVoDIsIzojcQqFlYp/mCMTvyyoc1rJPPHFEP8q7FY3XBaezTNeh3zjMEYgpee8otLfqYq44UqK8K3B2WXXbF759rQKx5mtTp6HfYCIRiE3OZ/NdYocPfxzcOjvTeq/KQlrgnrAusFOKIftC0atJtzcgNQgfD0eLz9Be+9fJq55LoVJJ4z2Bj3pL2FRGyhrW4gNf+AzS+geCAZnYEvp/fV7qeezqYE+DcXqx3xXq/ZXeSUbMS7KxKWzwUITioOEzug1SzdwErozvq9R/+7PHQgu756zGrpjtqV4KKZypX3ocitg2HvmyUDD/7Q+9iY90bFX1kRJkzv4CSxOfUx1UwU4AAAAASUVORK5CYII=");
        RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams(DpUtils.toPx(20), DpUtils.toPx(20));
        closeButtonLP.setMargins(0, 0, DpUtils.toPx(10), DpUtils.toPx(10));
        closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeButtonLP);
        return closeButton;
    }

    /**
     * Only ALIGN_PARENT_RIGHT is set, and RelativeLayout defaults to the top, so the icon sits in
     * the top-right corner with a margin of 10 all round.
     */
    @NonNull
    private static ImageView createAdChoicesIcon(Context context) {
        SketchImageView adChoicesIcon = new SketchImageView(context);
        adChoicesIcon.setId(adChoicesIconId);
        adChoicesIcon.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAIAAADajyQQAAAAWklEQVR42u3PQQkAAAgEsKtjfzCab3MogxVYqueliImJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYmJiYldteMAG2zBvD5XAAAAAElFTkSuQmCC");
        RelativeLayout.LayoutParams adChoicesLP = new RelativeLayout.LayoutParams(DpUtils.toPx(25), DpUtils.toPx(25));
        adChoicesLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adChoicesLP.setMargins(DpUtils.toPx(10), DpUtils.toPx(10), DpUtils.toPx(10), DpUtils.toPx(10));
        adChoicesIcon.setLayoutParams(adChoicesLP);
        return adChoicesIcon;
    }

    /**
     * The logo has no id. It is 80 by 20, centered horizontally on the bottom edge and lifted by
     * 5.
     */
    @NonNull
    private static View createLogoView(Context context) {
        SketchImageView logoView = new SketchImageView(context);
        logoView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams logoViewLP = new RelativeLayout.LayoutParams(DpUtils.toPx(80), DpUtils.toPx(20));
        logoViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoViewLP.setMargins(0, 0, 0, DpUtils.toPx(5));
        logoView.setLayoutParams(logoViewLP);
        logoView.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAJsAAAAkCAIAAAARn997AAAAT0lEQVR42u3RQREAAAzCMPybBg977lIJTapfxQKiIiqiIiqiREVUREVURImKqIiKqIgSFVERFVERJSqiIiqiIkpUREVUREWUqIiKqIjq2ABVOSZse9zHMAAAAABJRU5ErkJggg==");
        return logoView;
    }

    /**
     * Dispatch table. hasLargeLayout picks the full layout over the adaptive one. hasLargeImage
     * says the ad has an image. For ads with an image, the ratio check turns it into the
     * has_large_image argument. Without an image, has_image is false and has_large_image is true,
     * which leads to the horizontal layout on the adaptive path.
     */
    public static RelativeLayout createAdView(AdItem adItem, boolean hasLargeLayout, boolean hasLargeImage) {
        AdItem.AdContent adContent = adItem.getContent();
        float starsCount = adItem.getRating();

        RelativeLayout parentView;
        YeLog.e("ViewUtils", "has large image " + hasLargeImage);
        if (hasLargeImage) {
            // The numerator is cast to float, so the division is floating point. For example,
            // 800x800 gives 1.0 and passes, while 1200x628 gives about 1.91 and fails. A zero
            // height yields Infinity or NaN, and both fail the range test below.
            float scale = (float) adContent.getImage().getWidth() / adContent.getImage().getHeight();
            YeLog.e("ViewUtils", "large image scale -> " + scale);
            // Images close to square are treated as large images
            boolean isValidScale = scale > 0.5f && scale < 1.5f;
            // Passes true for has_image because this branch only runs when the caller reports an
            // image.
            if (hasLargeLayout) {
                parentView = buildFullLayout(adContent, starsCount, true, isValidScale);
            } else {
                parentView = buildAdaptiveLayout(adContent, starsCount, true, isValidScale);
            }
        } else {
            // With no image, has_large_image = true makes the adaptive path choose the horizontal
            // layout, which tolerates a missing image. The full layout still centers its content,
            // because has_image is false.
            if (hasLargeLayout) {
                parentView = buildFullLayout(adContent, starsCount, false, true);
            } else {
                parentView = buildAdaptiveLayout(adContent, starsCount, false, true);
            }
        }
        return parentView;
    }

    /**
     * Each call returns a new GradientDrawable, so views never share drawable state. The drawable
     * is a rectangle with a white stroke of 2 and a corner radius of 2.
     */
    private static Drawable createBorderDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DpUtils.toPx(2));
        drawable.setStroke(DpUtils.toPx(2), Color.WHITE);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of named colors, and throws
     * IllegalArgumentException for anything else. The resulting rectangle has a corner radius of 3
     * and is filled with that color.
     */
    private static Drawable createBackgroundDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DpUtils.toPx(3));
        int colorInt = Color.parseColor(color);
        drawable.setColor(colorInt);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }
}
