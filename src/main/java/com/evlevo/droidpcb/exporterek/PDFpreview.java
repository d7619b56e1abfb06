/*
 * Renders the bitmap shown in the export preview. layerfrissit first copies the export dialog's
 * current widget values into static fields: paper size, orientation, mosaic counts and spacing,
 * plus the layer, mirror, invert and outline flags. getPDFpreview then makes a page-sized bitmap
 * at 2 pixels per millimetre and centres a grid of placeholder board images on it, with the
 * spacing between copies. Because the fields are static and rewritten on each call, they always
 * hold the values from the latest preview.
 */
package com.evlevo.droidpcb.exporterek;

import static com.evlevo.droidpcb.exporterek.PDFExporterDialog.pdfexportview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.R;

public class PDFpreview {
	
	/**
	 * Layer flags indexed by editor layer number minus one: L1 at 0, L2 at 1, C1 at 2, C2 at 3 and
	 * T at 4.
	 */
	static boolean[] layerek			=new boolean[5];
	static boolean tukrozes=false;
	static boolean isInverted=false;
	static boolean isOutline=true;
	static int MozaikX=1;
	static int MozaikY=1;
	/**
	 * Mosaic spacing in millimetres, converted from the input unit each time layerfrissit runs.
	 */
	static float Mozaikdistance		=5.5f;
	/**
	 * Paper code: 3, 4 and 5 stand for the A3, A4 and A5 radio buttons.
	 */
	static int Papirmeret= 4;
	static boolean isLandscape=true;
	
	public static Bitmap getPDFpreview()
	{
		Bitmap previewbitmap=null;
		Float offsetx=0f;
		Float offsety=0f;	
		// Preview scale in pixels per millimetre; each paper and board size below is multiplied by
		// it.
		Float nagyitas=2f;
		
		// Reads the widgets first; Integer.parseInt and Float.parseFloat there throw on invalid
		// text, so callers validate the fields beforehand.
		layerfrissit();
		
		// Paper sizes are in millimetres, and landscape simply swaps width and height. Each offset
		// is half of the space the grid leaves free on that axis.
		switch (Papirmeret)
		{
		case 3: if(isLandscape==true)
				{
					previewbitmap=Bitmap.createBitmap((int)(nagyitas*420f), (int)(nagyitas*297f), Bitmap.Config.RGB_565);
					// E.g. A3 landscape is 420 mm wide; with a 100 mm board, MozaikX 3 and a 5 mm
					// gap, 420 - 300 - 10 = 110 mm are left, so offsetx = 2 * 110 / 2 = 110 px.
					offsetx=(nagyitas*(420f-(MozaikX*PCB.getSizeX())-((MozaikX-1)*Mozaikdistance)))/2;
					offsety=(nagyitas*(297f-(MozaikY*PCB.getSizeY())-((MozaikY-1)*Mozaikdistance)))/2;
				}
				else
				{
					previewbitmap=Bitmap.createBitmap((int)(nagyitas*297f), (int)(nagyitas*420f), Bitmap.Config.RGB_565);
					offsetx=(nagyitas*(297f-(MozaikX*PCB.getSizeX())-((MozaikX-1)*Mozaikdistance)))/2;
					offsety=(nagyitas*(420f-(MozaikY*PCB.getSizeY())-((MozaikY-1)*Mozaikdistance)))/2;
				}				
				break;
		case 4: if(isLandscape==true)
				{
					previewbitmap=Bitmap.createBitmap((int)(nagyitas*297f), (int)(nagyitas*210f), Bitmap.Config.RGB_565);
					offsetx=(nagyitas*(297f-(MozaikX*PCB.getSizeX())-((MozaikX-1)*Mozaikdistance)))/2;
					offsety=(nagyitas*(210f-(MozaikY*PCB.getSizeY())-((MozaikY-1)*Mozaikdistance)))/2;
				}
				else
				{
					previewbitmap=Bitmap.createBitmap((int)(nagyitas*210f), (int)(nagyitas*297f), Bitmap.Config.RGB_565);
					offsetx=(nagyitas*(210f-(MozaikX*PCB.getSizeX())-((MozaikX-1)*Mozaikdistance)))/2;
					offsety=(nagyitas*(297f-(MozaikY*PCB.getSizeY())-((MozaikY-1)*Mozaikdistance)))/2;
				}				
				break;
		case 5: if(isLandscape==true)
				{
					previewbitmap=Bitmap.createBitmap((int)(nagyitas*210f), (int)(nagyitas*148f), Bitmap.Config.RGB_565);
					offsetx=(nagyitas*(210f-(MozaikX*PCB.getSizeX())-((MozaikX-1)*Mozaikdistance)))/2;
					offsety=(nagyitas*(148f-(MozaikY*PCB.getSizeY())-((MozaikY-1)*Mozaikdistance)))/2;
				}
				else
				{
					previewbitmap=Bitmap.createBitmap((int)(nagyitas*148f), (int)(nagyitas*210f), Bitmap.Config.RGB_565);
					offsetx=(nagyitas*(148f-(MozaikX*PCB.getSizeX())-((MozaikX-1)*Mozaikdistance)))/2;
					offsety=(nagyitas*(210f-(MozaikY*PCB.getSizeY())-((MozaikY-1)*Mozaikdistance)))/2;
				}				
				break;
		}


	       Canvas canvas = new Canvas(previewbitmap);	 
	       
	       Paint myPaint = new Paint();
	       canvas.drawColor(Color.WHITE);
	       myPaint.setColor(Color.BLACK);

	       for(int x=0; x<MozaikX; x++)
	       {
	
	    	   for(int y=0; y<MozaikY; y++)
	    	   {
	    		   // Each copy steps one board size plus one gap to the right or down; e.g. with
	    		   // offsetx 92, a 100 mm board and a 5 mm gap, column 1 starts at 92 + 10 + 200 =
	    		   // 302 px.
	    		   canvas.drawBitmap(pcbkep(nagyitas), offsetx+(x*nagyitas*Mozaikdistance)+(x*nagyitas*PCB.getSizeX()) , offsety+(y*nagyitas*Mozaikdistance)+(y*nagyitas*PCB.getSizeY()), myPaint);
	    	   }
	       }
	       return previewbitmap;
		
	}
	

	
	private static Bitmap pcbkep(float nagyitas)
	{

		// Placeholder board image: a grey rectangle at the board's scaled size with both diagonals
		// drawn in black.
		Bitmap pcbkep=Bitmap.createBitmap((int)(PCB.getSizeX()*nagyitas), (int) (PCB.getSizeY()*nagyitas), Bitmap.Config.RGB_565);		
	    Canvas canvas = new Canvas(pcbkep);
	    Paint myPaint = new Paint();
	    canvas.drawColor(Color.GRAY);
	    myPaint.setColor(Color.BLACK);
	    myPaint.setStrokeWidth(1f);
	    
	    canvas.drawLine(0, 0, PCB.getSizeX()*nagyitas, PCB.getSizeY()*nagyitas, myPaint);
	    canvas.drawLine(PCB.getSizeX()*nagyitas, 0, 0, PCB.getSizeY()*nagyitas, myPaint);
	    
		return pcbkep;

	}
	
    /**
     * Reads the mirror checkbox from the shared export view.
     */
    private static boolean isMirrored() 
    {
    	
		CheckBox CB= (CheckBox) pdfexportview.findViewById(R.id.CBMirror);
		return CB.isChecked();
	}	
    
    static void layerfrissit()
	{
    	
		RadioGroup rgPapirmeret=(RadioGroup)pdfexportview.findViewById(R.id.rgPapirmeret);
		// Separate checks leave Papirmeret unchanged when no paper button is selected.
		if(rgPapirmeret.getCheckedRadioButtonId()==R.id.rbA3)
		{
			Papirmeret=3;
		}
		if(rgPapirmeret.getCheckedRadioButtonId()==R.id.rbA4)
		{
			Papirmeret=4;
		}
		if(rgPapirmeret.getCheckedRadioButtonId()==R.id.rbA5)
		{
			Papirmeret=5;
		}	
		
			final EditText etMozaikX = (EditText) pdfexportview.findViewById(R.id.etMozaikX);
			MozaikX=Integer.parseInt(etMozaikX.getText().toString());
			
			final EditText etMozaikY = (EditText) pdfexportview.findViewById(R.id.etMozaikY);
			MozaikY=Integer.parseInt(etMozaikY.getText().toString());	
			
			final EditText etMozaikdistance = (EditText) pdfexportview.findViewById(R.id.etMozaikdistance);
			Mozaikdistance=Float.parseFloat(etMozaikdistance.getText().toString());	
			// Converts the typed spacing from the user's input unit into the millimetres used by
			// the page maths.
			Mozaikdistance=PCB.getInputAtvaltvaHaKell(Mozaikdistance);
			
			RadioGroup rgOrientation=(RadioGroup)pdfexportview.findViewById(R.id.rgorientation);
			// Any state other than landscape being selected, including no selection at all, is
			// treated as portrait.
			if(rgOrientation.getCheckedRadioButtonId()==R.id.rbLandscape)
			{
				isLandscape=true;
			}
			else
			{
				isLandscape=false;
			}				

			
			CheckBox CBInvert=(CheckBox) pdfexportview.findViewById(R.id.CBInvert);
			if(CBInvert.isChecked()==true)
			{
				isInverted=true;
			}
			else
			{
				isInverted=false;
			}

			CheckBox CBOutline=(CheckBox) pdfexportview.findViewById(R.id.CBOutline);
			if(CBOutline.isChecked()==true)
			{
				isOutline=true;
			}
			else
			{
				isOutline=false;
			}
			
			tukrozes=isMirrored();
			
            // Each layer checkbox is copied into the slot for its editor layer number minus one,
            // matching the order in which PDFExporterDialog fills these boxes.
            CheckBox CBL1=(CheckBox) pdfexportview.findViewById(R.id.CBL1);
            if(CBL1.isChecked()==true)
            {
            	layerek[0]=true;
            }
            else
            {
            	layerek[0]=false;
            }


            CheckBox CBC1=(CheckBox) pdfexportview.findViewById(R.id.CBC1);
            if(CBC1.isChecked()==true)
            {
            	layerek[2]=true;
            }
            else
            {
            	layerek[2]=false;
            }			
            
            CheckBox CBL2=(CheckBox) pdfexportview.findViewById(R.id.CBL2);
            if(CBL2.isChecked()==true)
            {
            	layerek[1]=true;
            }
            else
            {
            	layerek[1]=false;
            }				
            
            CheckBox CBC2=(CheckBox) pdfexportview.findViewById(R.id.CBC2);
            if(CBC2.isChecked()==true)
            {
            	layerek[3]=true;
            }
            else
            {
            	layerek[3]=false;
            }				
            
            CheckBox CBT=(CheckBox) pdfexportview.findViewById(R.id.CBT);
            if(CBT.isChecked()==true)
            {
            	layerek[4]=true;
            }
            else
            {
            	layerek[4]=false;
            }				

	}
}
