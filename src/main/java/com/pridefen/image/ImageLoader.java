package com.pridefen.image;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Loads, caches and shows images: Picasso does the work. with(ctx).load(url) then into(view),
 * transform(...) or fetch(callback) to warm the cache.
 */
public class ImageLoader {

    public static Picasso with(Context context) {
        // Returns Picasso's shared instance for this context.
        return Picasso.with(context);
    }
}
