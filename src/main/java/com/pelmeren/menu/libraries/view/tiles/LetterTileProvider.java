/*
 * Draws square 300-pixel bitmaps that stand for libraries. The background color and the rotation
 * of a circuit image are both chosen from the hash of a key, and the upper-cased first letter of a
 * name is drawn white and centered on top. A second kind of tile draws the text JC over another
 * asset image. Every drawing call reuses the same Canvas, TextPaint and bounds Rect, pointing the
 * canvas at a new target bitmap each time, so all drawing calls share that state.
 */
package com.pelmeren.menu.libraries.view.tiles;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.evlevo.droidpcb.R;

import java.io.IOException;
import java.io.InputStream;

public class LetterTileProvider
{
	private int TILESIZE;

	private static final int NUM_OF_TILE_COLORS = 8;

	private final TextPaint mPaint = new TextPaint();

	private final Rect mBounds = new Rect();
	private final Canvas mCanvas = new Canvas();
	private final TypedArray mColors;
	private final int mTileLetterFontSize;

	private final Bitmap mDefaultBitmap;

	private Context mContext;

	public LetterTileProvider(Context context)
	{
		TILESIZE = 300;
		final Resources res = context.getResources();

		mContext = context;

		mPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAntiAlias(true);

		mColors = res.obtainTypedArray(R.array.letter_tile_colors);
		mTileLetterFontSize = res.getDimensionPixelSize(R.dimen.tile_letter_font_size);

		// The name's first character is a space, so the default tile shows only the background and
		// the rotated circuit image. The fixed key keeps its color and angle the same each time.
		mDefaultBitmap = generateBitmapForLibraryName("  ", "asd");
	}

	private Bitmap getLibraryTile(String displayName, String key)
	{
		// The circuit asset is opened and decoded again for every tile.
		Bitmap circuitBitmap = getCircuitBitmap(mContext);

		Bitmap source = Bitmap.createBitmap(TILESIZE, TILESIZE, Bitmap.Config.ARGB_8888);

		// An empty displayName makes substring throw.
		final String displayLetter = displayName.toUpperCase().substring(0, 1);

		final String letter = displayLetter;
		final Canvas c = mCanvas;
		c.setBitmap(source);
		c.drawColor(pickColor(key));

		// rotated circuit background, the angle depends on the key
		float rotationDegrees = pickrotation(key);
		// save and restore limit the rotation to the circuit image, so the letter drawn afterwards
		// stays upright. Rotating about the tile center turns the image in place.
		c.save();
		c.rotate(rotationDegrees, TILESIZE / 2, TILESIZE / 2);
		c.drawBitmap(circuitBitmap, 0, 0, new Paint());
		c.restore();

		mPaint.setTextSize(mTileLetterFontSize);
		mPaint.getTextBounds(letter, 0, 1, mBounds);
		// The baseline sits half the glyph height below the center. With bounds top -40 and bottom
		// 0, the baseline is 170, so the glyph spans 130 to 170 around the middle at 150.
		c.drawText(letter, 0, letter.length(), TILESIZE / 2, TILESIZE / 2 + (mBounds.bottom - mBounds.top) / 2, mPaint);

		return source;
	}

	private Bitmap getJustCreatedLibraryTile()
	{
		Bitmap justCreatedBitmap = getJustCreatedBitmap(mContext);
		final Canvas c = mCanvas;
		// setBitmap needs a mutable bitmap, which getBitmapFromAsset provides by copying the
		// decoded asset.
		c.setBitmap(justCreatedBitmap);
		mPaint.setTextSize(mTileLetterFontSize);
		mPaint.getTextBounds("JC", 0, 2, mBounds);
		c.drawText("JC", 0, 2, TILESIZE / 2, TILESIZE / 2 + (mBounds.bottom - mBounds.top) / 2, mPaint);

		return justCreatedBitmap;
	}

	@Deprecated
	private Bitmap getTileWithParams(int color, String letter)
	{
		Bitmap source = Bitmap.createBitmap(TILESIZE, TILESIZE, Bitmap.Config.ARGB_8888);

		letter = letter.toUpperCase();

		final Canvas c = mCanvas;
		c.setBitmap(source);
		c.drawColor(color);

		mPaint.setTextSize(mTileLetterFontSize);
		mPaint.getTextBounds(letter, 0, letter.length(), mBounds);
		c.drawText(letter, 0, letter.length(), TILESIZE / 2, TILESIZE / 2 + (mBounds.bottom - mBounds.top) / 2, mPaint);
		return source;
	}

	private float pickrotation(String key)
	{
		int value = Math.abs(key.hashCode());
		// Example: a hash magnitude of 10 gives 10 % 3 + 10 = 11, then 11 % 4 = 3, which is 270
		// degrees. A magnitude of 7 gives 8, then 0 degrees. For non-negative values the angle is
		// one of 0, 90, 180 or 270.
		int quotient = (value % 3 + value);
		int remainder = quotient % 4;
		float angle = remainder * 90;
		return angle;
	}

	private int pickColor(String key)
	{
		// String.hashCode() is not supposed to change across java versions, so
		// this should guarantee the same key always maps to the same color
		final int color = Math.abs(key.hashCode()) % NUM_OF_TILE_COLORS;
		// A hash magnitude of 13 gives index 13 % 8 = 5, the sixth entry of letter_tile_colors.
		// Color.BLACK is returned when that entry holds no color.
		return mColors.getColor(color, Color.BLACK);
	}

	private Bitmap getJustCreatedBitmap(Context context)
	{
		return getBitmapFromAsset(context, "tiles/justcreated.png");
	}

	private Bitmap getCircuitBitmap(Context context)
	{
		return getBitmapFromAsset(context, "tiles/circuitbackground.png");
	}

	private static Bitmap getBitmapFromAsset(Context context, String strName)
	{
		AssetManager assetManager = context.getAssets();

		InputStream istr;
		Bitmap bitmap = null;
		try
		{
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// BitmapFactory decodes to an immutable bitmap, so a mutable ARGB_8888 copy is made for
		// the canvas to draw on.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		return bitmap;
	}

	/**
	 * libId alone picks the color and rotation, so the same id always yields the same tile look,
	 * while libLongName only supplies the letter.
	 */
	public Bitmap generateBitmapForLibraryName(String libLongName, String libId)
	{
		return getLibraryTile(libLongName, libId);
	}

	public Bitmap generateBitmapForJustCreated()
	{
		return getJustCreatedLibraryTile();
	}

	private static boolean isEnglishLetterOrDigit(char c)
	{
		return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || '0' <= c && c <= '9';
	}
}
