/*
 * Renders the board's element code string into a two-colour Android bitmap at a chosen
 * pixels-per-inch resolution, optionally flipped left to right. getPCBImage stores the resolution
 * in a static field and builds the unflipped image. It paints the background, then makes two
 * recursive passes over the code: the first draws every element on a selected layer, and the
 * second paints the "f" elements' inner circles in the background colour over them. Every drawing
 * helper shares one Paint, resets its colour from the invert flag, and converts millimetres with
 * metrictokeppixel, which reads the shared resolution. Two static checks validate numeric EditText
 * input.
 */
package com.evlevo.droidpcb.exporterek;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.EditText;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;

public class PCBImage {
	
	/**
	 * Static, so every metrictokeppixel call uses the value last written by getPCBImage; callers
	 * of the public converter outside an export get whatever resolution was set last.
	 */
	static int IMGfelbontas = 600; //Képpont/Hüvelyk
	
	/**
	 * Millimetres to pixels: pixels = dpi × mm / 25.4. At 600 dpi, 25.4 mm gives 600 px and 1 mm
	 * gives about 23.62 px.
	 */
	public static float metrictokeppixel(float metricmeret)
	{
		return (IMGfelbontas * metricmeret) / 25.4f;
	}
	
	/**
	 * tukrozes 1 mirrors horizontally; any other value keeps the image as drawn. layerek is
	 * indexed by layer number minus one, and felbontas becomes the shared resolution for this and
	 * later conversions.
	 */
	public static Bitmap getPCBImage(String kod, int tukrozes, boolean invertalvavane, boolean[] layerek, int felbontas )
	{
		// Must be set before drawing starts, because the bitmap size and every coordinate are
		// converted with this value.
		IMGfelbontas = felbontas;
		
		Bitmap tmp = getPCBOriginalImage(kod, invertalvavane, layerek);
	        
	     Matrix matrix = new Matrix();
	         
	     switch(tukrozes)
	     {
	     case 0:
	    	 matrix.preScale(1.0f, 1.0f);
	    	 break;
	     case 1:
	    	 matrix.preScale(-1.0f, 1.0f);
	    	 break;
	     }
	     
	     // Produces a new bitmap from the whole drawn image through the matrix; with scale (-1, 1)
	     // the result is the same size, flipped about its vertical axis.
	     Bitmap bmp = Bitmap.createBitmap(tmp,0,0,tmp.getWidth(), tmp.getHeight(), matrix, false);
	     
	     return bmp;
		
	}
	
	private static Bitmap getPCBOriginalImage(String code, boolean invertalvavane, boolean[] layerek)
    {
		
			// Size comes from the board dimensions in millimetres, truncated by the int cast: 100
			// mm at 600 dpi is 2362.2, so 2362 px. RGB_565 has no alpha, so the image holds only
			// the two painted colours.
			Bitmap PCBbitmap = Bitmap.createBitmap((int)metrictokeppixel(PCB.getSizeX()), (int)metrictokeppixel(PCB.getSizeY()), Config.RGB_565);
			Canvas canvas = new Canvas(PCBbitmap);
			Paint myPaint = new Paint();
			if(invertalvavane == false)
			{
				canvas.drawColor(Color.WHITE);
				myPaint.setColor(Color.BLACK);
			}
			else
			{
				canvas.drawColor(Color.BLACK);
				myPaint.setColor(Color.WHITE);
			}
			// Order matters: holes are painted after all other shapes so that later copper cannot
			// cover them.
			parsingcode(code, 0, invertalvavane, canvas, myPaint, layerek);
			parsingcodefurat(code, 0, invertalvavane, canvas, myPaint, layerek);
        
			return PCBbitmap;
    }
	
	private static void parsingcode(String kod, int szint, boolean invertalvavane, Canvas canvas, Paint Mypaint, boolean[] layerek)
	{
		// The whole code is wrapped as a group; dropping the first "g|" lets the level-0 split see
		// its elements directly.
		if (kod.startsWith("g")) {//Ez azért kell mert az egész kód is egy group, de ez nem kell és nem is rajzolandó
			kod = kod.replaceFirst("g\\|", ""); 
		}
		
		Log.i("FILE GROUP -gl", kod);
		
		//Most szétvágjuk a kódot szintenként.
		String[] temp = kod.split("</" + Integer.toString(szint) + ">");
		
		// The split above cuts at this level's closing tags; removing the opening tags leaves bare
		// element text. Deeper levels' tags stay inside their piece for the recursive call. At
		// level 0, "<0>s|…|1</0><0>g|<1>l|…</1></0>" yields "s|…|1" and "g|<1>l|…</1>".
		for (int index = 0; index < temp.length; index++){
        		        		
        	temp[index] = temp[index].replace("<" + Integer.toString(szint) + ">", ""); //kivesszük a felesleges karaktereket
        	
        	Log.i("OL darab", temp[index]);
        }
        
        //Naplózzuk az aktuális szint összes elemét
        for (int index = 0; index < temp.length; index++) {
        	
        	Log.i("FILE szint:" + Integer.toString(szint), temp[index]);
        	
        }
        
        for (int index = 0; index < temp.length; index++) {
        	
           	// The pipe is escaped because split takes a regular expression; field 0 is the element
           	// tag that selects the branch below.
           	String[] elemdarab = temp[index].split("\\|");
           	
           	if(elemdarab[0].equals("f")) 
           	{
           		// Layer numbers in the code start at 1 and layerek at index 0. A layer outside
           		// 1..layerek.length throws ArrayIndexOutOfBoundsException, and a non-numeric field
           		// throws NumberFormatException; either stops the whole image.
           		boolean kivalasztottlayeregyezike = layerek[Integer.parseInt(elemdarab[5])-1];
           		// Boolean.parseBoolean yields true only for "true", ignoring case; any other text
           		// is false.
           		boolean isTHPAD = Boolean.parseBoolean(elemdarab[6]);
           		int THLayer = Integer.parseInt(elemdarab[5]);
           		
           		
           		// Drawn when its own layer is selected. If field 6 is true, it is also drawn when
           		// it sits on layer 1 and layer 2 is selected, or on layer 2 and layer 1 is
           		// selected.
           		if(kivalasztottlayeregyezike)
           		{
           			rajzolforrpont(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]));
           		}
           		else if(isTHPAD && THLayer == 1 && layerek[1] )
           		{
           			rajzolforrpont(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]));
           		}
           		else if(isTHPAD && THLayer == 2 && layerek[0])
           		{
           			rajzolforrpont(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]));
           		}
           	} 
           	if(elemdarab[0].equals("t"))
           	{
           		// Fields: 1 text, 2 x, 3 y, 4 height, 5 mirror flag, 6 angle, 7 layer.
           		if(layerek[Integer.parseInt(elemdarab[7])-1])
           		{
           			rajzoltext(invertalvavane, canvas, Mypaint, elemdarab[1], Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]), Float.parseFloat(elemdarab[6]), Integer.parseInt(elemdarab[7]));
           		}
           	}
           	if(elemdarab[0].equals("s"))
           	{
           		// Fields: 1 x, 2 y, 3 width, 4 height, 5 angle, 6 layer.
           		if(layerek[Integer.parseInt(elemdarab[6])- 1])
           		{
           			rajzolpad(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Float.parseFloat(elemdarab[5]), Integer.parseInt(elemdarab[6]));
           		}
           	}
           	if(elemdarab[0].equals("c"))
           	{
           		// Fields: 1 x, 2 y, 3 radius, 4 line thickness, 5 and 6 the two angles, 7 fill
           		// flag, 8 layer.
           		if(layerek[Integer.parseInt(elemdarab[8])- 1])
           		{
           			boolean kitoltve;
           			// Only 0 gives an outline; any other integer fills the shape.
           			if(Integer.parseInt(elemdarab[7]) == 0)
           			{
           				kitoltve = false;
           			}
           			else
           			{
           				kitoltve = true;
           			}
           			rajzolcircle(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Float.parseFloat(elemdarab[5]), Float.parseFloat(elemdarab[6]), kitoltve);
           		}
           	}
           	if(elemdarab[0].equals("l"))
           	{
           		// Last field is the layer, the one before is the thickness, and everything between
           		// the tag and those is the coordinates. "l|0|0|10|0|0.3|1" has 7 fields, so there
           		// are 4 coordinates, (0,0) and (10,0), with thickness 0.3 on layer 1.
           		if(layerek[Integer.parseInt(elemdarab[elemdarab.length -1])- 1])
           		{
           			float[] pontok = new float[elemdarab.length - 3];
           			for (int j = 0; j < elemdarab.length-3; j++)
           			{
           				pontok[j] = Float.parseFloat(elemdarab[j+1]);
           			}
           			float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
           			int layer = Integer.parseInt(elemdarab[elemdarab.length -1]);
           			rajzolvonal(invertalvavane, canvas, Mypaint, pontok, vastagsag, layer);
           		}
           	}
           	if(elemdarab[0].equals("a"))
           	{
           		// Same field layout as "l", but rendered as a filled, closed polygon.
           		if(layerek[Integer.parseInt(elemdarab[elemdarab.length -1])- 1])
           		{
           			float[] pontok = new float[elemdarab.length - 3];
           			for (int j = 0; j < elemdarab.length-3; j++)
           			{
           				pontok[j] = Float.parseFloat(elemdarab[j+1]);
           			}
           			float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
           			int layer = Integer.parseInt(elemdarab[elemdarab.length -1]);
           			rajzolterulet(invertalvavane, canvas, Mypaint, pontok, vastagsag, layer);
           		}
           	}
        	if(elemdarab[0].equals("g"))
           	{
        		// The piece still begins with "g|"; the called level strips it and splits on its
        		// own deeper tags.
        		parsingcode(temp[index], szint + 1, invertalvavane, canvas, Mypaint, layerek);
           	}
        }
	}
	
	/**
	 * Repeats the parsing and layer selection of parsingcode, but acts only on "f" and "g"
	 * elements, so its second pass paints only the inner circles.
	 */
	private static void parsingcodefurat(String kod, int szint, boolean invertalvavane, Canvas canvas, Paint Mypaint, boolean[] layerek)
	{
		if (kod.startsWith("g")) {//Ez azért kell mert az egész kód is egy group, de ez nem kell és nem is rajzolandó
			kod = kod.replaceFirst("g\\|", ""); 
		}
		
		Log.i("FILE GROUP -gl", kod);
		
		//Most szétvágjuk a kódot szintenként.
		String[] temp = kod.split("</" + Integer.toString(szint) + ">");
		
		for (int index = 0; index < temp.length; index++){
        		        		
        	temp[index] = temp[index].replace("<" + Integer.toString(szint) + ">", ""); //kivesszük a felesleges karaktereket
        	
        	Log.i("OL darab", temp[index]);
        }
        
        //Naplózzuk az aktuális szint összes elemét
        for (int index = 0; index < temp.length; index++) {
        	
        	Log.i("FILE szint:" + Integer.toString(szint), temp[index]);
        	
        }
        
        for (int index = 0; index < temp.length; index++) {
        	
           	String[] elemdarab = temp[index].split("\\|");
           	
           	if(elemdarab[0].equals("f")) 
           	{
           		boolean kivalasztottlayeregyezike = layerek[Integer.parseInt(elemdarab[5])-1];
           		boolean isTHPAD = Boolean.parseBoolean(elemdarab[6]);
           		int THLayer = Integer.parseInt(elemdarab[5]);
           		
           		
           		if(kivalasztottlayeregyezike)
           		{
           			rajzolfurat(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]));
           		}
           		else if(isTHPAD && THLayer == 1 && layerek[1] )
           		{
           			rajzolfurat(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]));
           		}
           		else if(isTHPAD && THLayer == 2 && layerek[0])
           		{
           			rajzolfurat(invertalvavane, canvas, Mypaint, Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]));
           		}
           	}
           	if(elemdarab[0].equals("g"))
           	{
        		parsingcodefurat(temp[index], szint + 1, invertalvavane, canvas, Mypaint, layerek);
           	}
        }
	}
	
	/**
	 * Draws a solid disc whose radius is half the outer diameter, converted to pixels.
	 */
	private static void rajzolforrpont(boolean invertalvane, Canvas canvas, Paint myPaint, float posX, float posY, float kulsoD, float belsoD, int layer)
	{
		if(invertalvane)
		{
			myPaint.setColor(Color.WHITE);
		}
		else
		{
			myPaint.setColor(Color.BLACK);
		}
		
		canvas.drawCircle(metrictokeppixel(posX), metrictokeppixel(posY), metrictokeppixel(kulsoD)/2, myPaint);
	}
	
	/**
	 * Uses the background colour, so this disc shows through the disc drawn earlier as a hole.
	 * With outer 1.8 mm and inner 0.8 mm at 600 dpi, a ring from about 9.45 px to 21.26 px radius
	 * remains.
	 */
	private static void rajzolfurat(boolean invertalvane, Canvas canvas, Paint myPaint, float posX, float posY, float kulsoD, float belsoD, int layer)
	{
		if(invertalvane)
		{
			myPaint.setColor(Color.BLACK);
		}
		else
		{
			myPaint.setColor(Color.WHITE);
		}
		
		canvas.drawCircle(metrictokeppixel(posX), metrictokeppixel(posY), metrictokeppixel(belsoD)/2, myPaint);
	}
	
	private static void rajzolvonal(boolean invertalvane, Canvas canvas, Paint myPaint, float[] pontok, float vastagsag, int layer)
	{
		if(invertalvane)
		{
			myPaint.setColor(Color.WHITE);
		}
		else
		{
			myPaint.setColor(Color.BLACK);
		}
		
		// Width is the full thickness in pixels; caps are added as circles of half that.
		myPaint.setStrokeWidth(metrictokeppixel(vastagsag));
		
		// Reads points as x,y pairs and joins consecutive ones; 3 points (6 values) run i = 0 and
		// 2, giving two segments, while one point draws nothing. The end circles rely on the Paint
		// being in FILL style, its default and the only style this class sets, so joints come out
		// round and solid.
		for(int i = 0; i < pontok.length - 2; i = i + 2)
		{
			canvas.drawLine(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), myPaint);
			canvas.drawCircle(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(vastagsag/2), myPaint);
			canvas.drawCircle(metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), metrictokeppixel(vastagsag/2), myPaint);
		}
	}
	
	private static void rajzolcircle(boolean invertalvane, Canvas canvas, Paint myPaint, float metricPosX, float metricPosY, float metricSugar, float vastagsag, float kezdoszog, float befszog, boolean isfilled)
	{
		if(invertalvane)
		{
			myPaint.setColor(Color.WHITE);
		}
		else
		{
			myPaint.setColor(Color.BLACK);
		}
		
		// The loops below read the result as interleaved x,y pairs in millimetres, converting each
		// value on use.
		float[] pontok = MetricCircle.getKorKoordinatak(metricPosX, metricPosY, metricSugar, isfilled, kezdoszog, befszog);
		
		if(isfilled)
		{
			if(invertalvane)
			{
				myPaint.setColor(Color.WHITE);
			}
			else
			{
				myPaint.setColor(Color.BLACK);
			}
			
			myPaint.setStrokeWidth(metrictokeppixel(vastagsag));
			
			for(int i = 0; i < pontok.length - 2; i = i + 2)
			{
				canvas.drawLine(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), myPaint);
				canvas.drawCircle(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(vastagsag/2), myPaint);
				canvas.drawCircle(metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), metrictokeppixel(vastagsag/2), myPaint);
			}
	        // Closing segment from the last point back to the first, so the outline around the
	        // fill is closed.
	        canvas.drawLine(metrictokeppixel(pontok[pontok.length - 2]), metrictokeppixel((pontok[pontok.length - 1])), metrictokeppixel(pontok[0]), metrictokeppixel(pontok[1]), myPaint);
	        myPaint.setStyle(Paint.Style.FILL);
	        // The polygon through all points is filled, covering the interior that the strokes
	        // leave open.
	        Path wallpath = new Path();
	        wallpath.reset(); // only needed when reusing this path for a new build
	        wallpath.moveTo(metrictokeppixel(pontok[0]), metrictokeppixel(pontok[1])); // used for first point
	        
	        for(int i = 2; i < pontok.length; i = i + 2)
	        {
	        	wallpath.lineTo(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]));
	        }
	        wallpath.lineTo(metrictokeppixel(pontok[0]), metrictokeppixel(pontok[1]));

	        canvas.drawPath(wallpath, myPaint);
		}
		else
		{
			// Outline only: no segment joins the last point to the first.
			myPaint.setStrokeWidth(metrictokeppixel(vastagsag));
			
			for(int i = 0; i < pontok.length - 2; i = i + 2)
			{
				canvas.drawLine(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), myPaint);
				canvas.drawCircle(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(vastagsag/2), myPaint);
				canvas.drawCircle(metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), metrictokeppixel(vastagsag/2), myPaint);
			}
		}
	}
	
	/**
	 * Strokes each edge with round joints and then fills the interior, so the filled shape extends
	 * half the thickness beyond the listed points.
	 */
	private static void rajzolterulet(boolean invertalvane, Canvas canvas, Paint myPaint, float[] pontok, float vastagsag, int layer)
	{
		if(invertalvane)
		{
			myPaint.setColor(Color.WHITE);
		}
		else
		{
			myPaint.setColor(Color.BLACK);
		}
		
		myPaint.setStrokeWidth(metrictokeppixel(vastagsag));
		for(int i = 0; i < pontok.length - 2; i = i + 2)
		{
			canvas.drawLine(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), myPaint);
			canvas.drawCircle(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]), metrictokeppixel(vastagsag/2), myPaint);
			canvas.drawCircle(metrictokeppixel(pontok[i + 2]), metrictokeppixel(pontok[i + 3]), metrictokeppixel(vastagsag/2), myPaint);
		}
		
		canvas.drawLine(metrictokeppixel(pontok[pontok.length - 2]), metrictokeppixel((pontok[pontok.length - 1])), metrictokeppixel(pontok[0]), metrictokeppixel(pontok[1]), myPaint);
        
		myPaint.setStyle(Paint.Style.FILL);
        Path wallpath = new Path();
        wallpath.reset(); // only needed when reusing this path for a new build
        wallpath.moveTo(metrictokeppixel(pontok[0]), metrictokeppixel(pontok[1])); // used for first point
        for(int i = 2; i < pontok.length; i = i + 2)
        {
        	wallpath.lineTo(metrictokeppixel(pontok[i]), metrictokeppixel(pontok[i + 1]));
        }
        wallpath.lineTo(metrictokeppixel(pontok[0]), metrictokeppixel(pontok[1]));

        canvas.drawPath(wallpath, myPaint);
	}
	
	private static void rajzolpad(boolean invertalvane, Canvas canvas, Paint myPaint, float posX, float posY, float szelesseg, float magassag, float forgasszog, int layer)
	{
		if(invertalvane)
		{
			myPaint.setColor(Color.WHITE);
		}
		else
		{
			myPaint.setColor(Color.BLACK);
		}
		
		// Style stays FILL on the shared Paint for all later drawing.
		myPaint.setStyle(Paint.Style.FILL);
		
		// save and restore keep the rotation from affecting later elements on the same canvas.
		canvas.save();
		canvas.rotate(forgasszog, metrictokeppixel(posX), metrictokeppixel(posY));
		// Rectangle centred on the position before rotation: a 2×1 mm pad at (10,5) spans x 9..11
		// and y 4.5..5.5 mm, then turns about its centre by the angle in degrees.
		canvas.drawRect(new RectF(metrictokeppixel(posX - (szelesseg/2)), metrictokeppixel(posY - (magassag/2)), metrictokeppixel(posX + (szelesseg/2)), metrictokeppixel(posY + (magassag/2))), myPaint);
		canvas.restore();
		
	}
	
	private static void rajzoltext(boolean invertalvane, Canvas canvas, Paint myPaint, String szoveg, float metricposX, float metricposY, float metricmagassag, int tukrozes, float forgasszog, int layer)
	{	
		myPaint.setTextSize(metrictokeppixel(metricmagassag));
		// The font asset is loaded again for every text element drawn.
		Typeface tf = Typeface.createFromAsset(PCB.getActivity().getAssets(), "fnt/HelveticaRounded-Bold.otf");
		myPaint.setTypeface(tf);
		
		// Gets the anchor from the position, a point one text height below it, and the angle; the
		// result serves as the text baseline origin and the rotation pivot.
		float cx = metrictokeppixel(PCB.getforgatottX(metricposX, metricposY, metricposX, metricposY + metricmagassag, forgasszog));
		float cy = metrictokeppixel(PCB.getforgatottY(metricposX, metricposY, metricposX, metricposY + metricmagassag, forgasszog));
		
		if(invertalvane)
		{
			myPaint.setColor(Color.WHITE);
		}
		else
		{
			myPaint.setColor(Color.BLACK);
		}
		
		
		// Only 0 and 1 draw anything; other mirror values skip the text.
		switch(tukrozes)
        {
        case 0:
        	canvas.save();
        	canvas.rotate(forgasszog, cx, cy);
        	canvas.drawText(szoveg, cx, cy, myPaint);
        	canvas.restore();
     	 break;
        case 1:
        	canvas.save();
        	// Scaling by -1 about the anchor and then rotating by the negated angle is the same as
        	// mirroring the glyphs in place and then rotating by the angle used in case 0.
        	canvas.scale(-1.0f, 1.0f, cx, cy);
     	 	canvas.rotate(-1.0f * forgasszog, cx, cy);
     	 	canvas.drawText(szoveg, cx, cy, myPaint);
     	 	canvas.restore();
     	 break;
        }
	}
	
	/**
	 * True only for a whole number of 1 or more; null, empty, "0", "-3" or "2.5" give false, the
	 * last through the caught NumberFormatException.
	 */
	public static boolean isBoardNumberValid(EditText edittext) {
		boolean valid = false;

		if (edittext != null && edittext.getText().toString().length() >= 1) {
			try {
				if (Integer.parseInt(edittext.getText().toString()) >= 1)
					valid = true;
			} catch (NumberFormatException e) {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * True for any number that parses and is not below zero, so "0" and "1.5" pass; null, empty,
	 * negative or unparsable text gives false.
	 */
	public static boolean isBoardDistanceValid(EditText edittext) {
		boolean valid = false;
		if (edittext != null && edittext.getText().toString().length() >= 1) {
			try {
				if (!(Float.parseFloat(edittext.getText().toString()) < 0))
					valid = true;
			} catch (NumberFormatException e) {
				valid = false;
			}
		}
		return valid;
	}
}
