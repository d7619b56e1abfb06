package com.pelmeren.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.project.model.ProjectModel;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.utils.BitmapHelper;

/**
 * Card images of the menu's lists.
 */
public class ImageUtils {

    /**
     * The project's preview image, or the default project image while it has none.
     */
    public static Drawable getDrawableForProjectCardFrom(Context context, ProjectModel projectModel) {
        return getDrawableForCard(context, projectModel == null ? null : projectModel.getImageData());
    }

    /**
     * The component's preview image, or the default image while it has none.
     */
    public static Drawable getDrawableForProjectCardFrom(Context context, ComponentModel componentModel) {
        return getDrawableForCard(context, componentModel == null ? null : componentModel.getImageData());
    }

    private static Drawable getDrawableForCard(Context context, byte[] imageData) {
        Bitmap bitmap = BitmapHelper.byteArrayToBitmap(imageData);
        if (bitmap == null) {
            return ContextCompat.getDrawable(context, R.drawable.project_default);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
