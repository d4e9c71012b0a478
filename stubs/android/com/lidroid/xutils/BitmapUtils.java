// Stand-in for xUtils' BitmapUtils: hands the loading on to Picasso. An ImageView gets the image as
// its picture, any other view as its background; the configured drawables show while loading and
// when loading fails.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike xUtils' BitmapUtils, this stub keeps no memory or disk cache and no thread pool of its
 * own, and has no settings for them; caching and loading threads are left to Picasso.
 */
public class BitmapUtils {

    private final Context context;
    private Drawable loadingImage;
    private Drawable loadFailedImage;
    // Picasso holds targets weakly; these keep each view's target alive until it is replaced.
    private final Map<View, Target> targets = new HashMap<View, Target>();

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
        loadingImage = drawable;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
        loadFailedImage = drawable;
        return this;
    }

    public <T extends View> void display(final T container, String uri) {
        if (TextUtils.isEmpty(uri)) {
            show(container, loadFailedImage);
            return;
        }
        RequestCreator request = Picasso.with(context).load(uri);
        if (loadingImage != null) {
            request.placeholder(loadingImage);
        }
        if (loadFailedImage != null) {
            request.error(loadFailedImage);
        }
        if (container instanceof ImageView) {
            request.into((ImageView) container);
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                show(container, new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                show(container, errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                show(container, placeHolderDrawable);
            }
        };
        targets.put(container, target);
        request.into(target);
    }

    @SuppressWarnings("deprecation")
    private static void show(View container, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }
}
