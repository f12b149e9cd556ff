package com.pridefen.image;

/**
 * Told whether an image load succeeded (onSuccess) or failed (onError), on the main thread.
 */
public interface Callback extends com.squareup.picasso.Callback {
}
