// Stand-in for AndEngine's TextureRegion (org.andengine.opengl.texture.region): the place of a source image in a
// texture and the size it is shown at (its source size unless set; a repeating texture tiles a larger one), and the
// image asset it was made from, decoded when it is first drawn.
package org.andengine.opengl.texture.region;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;

import org.andengine.opengl.texture.ITexture;
import org.andengine.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;

public class TextureRegion implements ITextureRegion {

    private final ITexture mTexture;
    private final int mSourceWidth;
    private final int mSourceHeight;
    private float mTextureX;
    private float mTextureY;
    private float mWidth;
    private float mHeight;
    private AssetManager mAssetManager;
    private String mAssetPath;
    private BitmapShader mImage;

    public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final int pSourceWidth, final int pSourceHeight) {
        mTexture = pTexture;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mSourceWidth = pSourceWidth;
        mSourceHeight = pSourceHeight;
        mWidth = pSourceWidth;
        mHeight = pSourceHeight;
    }

    @Override
    public ITexture getTexture() {
        return mTexture;
    }

    @Override
    public float getTextureX() {
        return mTextureX;
    }

    @Override
    public float getTextureY() {
        return mTextureY;
    }

    public void setTexturePosition(final float pTextureX, final float pTextureY) {
        mTextureX = pTextureX;
        mTextureY = pTextureY;
    }

    public int getSourceWidth() {
        return mSourceWidth;
    }

    public int getSourceHeight() {
        return mSourceHeight;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    public void setTextureSize(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public void setAsset(final AssetManager pAssetManager, final String pAssetPath) {
        mAssetManager = pAssetManager;
        mAssetPath = pAssetPath;
    }

    /**
     * Draws the image over 0..pWidth x 0..pHeight: the region's size is stretched to that, so a region larger than
     * the image shows it repeated. The image is tinted by pPaint's colour and alpha.
     */
    public void draw(final Canvas pCanvas, final float pWidth, final float pHeight, final Paint pPaint) {
        if (mImage == null && mAssetManager != null) {
            try (InputStream in = mAssetManager.open(mAssetPath)) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                mImage = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            } catch (final IOException e) {
                Debug.e("Failed loading bitmap asset: " + mAssetPath, e);
            }
            mAssetManager = null;
        }
        if (mImage == null) {
            return;
        }
        final Matrix matrix = new Matrix();
        matrix.setScale(pWidth / mWidth, pHeight / mHeight);
        mImage.setLocalMatrix(matrix);
        pPaint.setShader(mImage);
        pPaint.setColorFilter(new PorterDuffColorFilter(pPaint.getColor() | 0xFF000000, PorterDuff.Mode.MULTIPLY));
        pCanvas.drawRect(0, 0, pWidth, pHeight, pPaint);
    }
}
