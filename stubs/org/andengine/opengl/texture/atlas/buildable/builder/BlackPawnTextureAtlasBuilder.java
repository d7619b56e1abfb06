// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder (org.andengine.opengl.texture.atlas.buildable.builder): packs
// the regions into the atlas with a binary space-partitioning tree, largest first, keeping the given border spacing,
// spacing between regions and padding around each.
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlackPawnTextureAtlasBuilder<T extends TextureRegion, A extends ITexture> implements ITextureAtlasBuilder<T, A> {

    private final int mBorderSpacing;
    private final int mSourceSpacing;
    private final int mSourcePadding;

    public BlackPawnTextureAtlasBuilder(final int pBorderSpacing, final int pSourceSpacing, final int pSourcePadding) {
        mBorderSpacing = pBorderSpacing;
        mSourceSpacing = pSourceSpacing;
        mSourcePadding = pSourcePadding;
    }

    @Override
    public void build(final A pTextureAtlas, final List<T> pRegions) throws TextureAtlasBuilderException {
        final List<T> sorted = new ArrayList<T>(pRegions);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(final T pA, final T pB) {
                // Orders by the longer side, largest first; AndEngine's builder orders by width,
                // then by height, both largest first.
                return Math.max(pB.getSourceWidth(), pB.getSourceHeight()) - Math.max(pA.getSourceWidth(), pA.getSourceHeight());
            }
        });
        final Node root = new Node(mBorderSpacing, mBorderSpacing,
                pTextureAtlas.getWidth() - 2 * mBorderSpacing + mSourceSpacing,
                pTextureAtlas.getHeight() - 2 * mBorderSpacing + mSourceSpacing);
        for (final T region : sorted) {
            final int w = region.getSourceWidth() + 2 * mSourcePadding + mSourceSpacing;
            final int h = region.getSourceHeight() + 2 * mSourcePadding + mSourceSpacing;
            final Node node = root.insert(w, h);
            if (node == null) {
                throw new TextureAtlasBuilderException("Could not place a " + region.getSourceWidth() + "x"
                        + region.getSourceHeight() + " region in the " + pTextureAtlas.getWidth() + "x"
                        + pTextureAtlas.getHeight() + " atlas");
            }
            region.setTexturePosition(node.mX + mSourcePadding, node.mY + mSourcePadding);
        }
    }

    private static final class Node {
        final int mX;
        final int mY;
        final int mWidth;
        final int mHeight;
        Node mChildA;
        Node mChildB;
        boolean mTaken;

        Node(final int pX, final int pY, final int pWidth, final int pHeight) {
            mX = pX;
            mY = pY;
            mWidth = pWidth;
            mHeight = pHeight;
        }

        Node insert(final int pWidth, final int pHeight) {
            if (mChildA != null) {
                final Node placed = mChildA.insert(pWidth, pHeight);
                return placed != null ? placed : mChildB.insert(pWidth, pHeight);
            }
            if (mTaken || pWidth > mWidth || pHeight > mHeight) {
                return null;
            }
            if (pWidth == mWidth && pHeight == mHeight) {
                mTaken = true;
                return this;
            }
            // Split off the side with more room left, then place into the first part.
            if (mWidth - pWidth > mHeight - pHeight) {
                mChildA = new Node(mX, mY, pWidth, mHeight);
                mChildB = new Node(mX + pWidth, mY, mWidth - pWidth, mHeight);
            } else {
                mChildA = new Node(mX, mY, mWidth, pHeight);
                mChildB = new Node(mX, mY + pHeight, mWidth, mHeight - pHeight);
            }
            return mChildA.insert(pWidth, pHeight);
        }
    }
}
