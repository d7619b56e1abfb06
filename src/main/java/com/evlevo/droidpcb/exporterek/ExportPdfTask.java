/*
 * Exports the board to a PDF page of the chosen A-size and orientation, drawing one rendered image
 * MozaikX by MozaikY times in a grid that is centred on the page. doInBackground takes the output
 * path as its first argument and keeps it in fajlnev for onPostExecute. It first sets every
 * PDFpreview layer flag and refreshes the preview, renders the board once to PNG bytes, wraps them
 * in a pdfjet Image, and then positions and draws that image for each grid cell, optionally with
 * an outline. Progress is reported in Meresalap steps: one for rendering and one for each copy.
 */
package com.evlevo.droidpcb.exporterek;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pdfjet.A3;
import com.pdfjet.A4;
import com.pdfjet.A5;
import com.pdfjet.Image;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.dialogok.Dialog_AfterExport;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

class ExportPdfTask extends AsyncTask<String, Integer, Integer>
{
   String fajlnev;
	ProgressDialog progressDialog;

	protected ExportPdfTask() {}

	@Override  //shows the progress dialog
	protected void onPreExecute() {
		try {
			super.onPreExecute();
			}catch(Exception e){e.printStackTrace(); }
		try {
		this.progressDialog = ProgressDialog.show(PCB.getActivity(), PCB.getActivity().getResources().getString(R.string.PDFEXPORT_EXPORTTOPDF),
				                PCB.getActivity().getResources().getString(R.string.PDFEXPORT_EXPORTALAS)+"... ");
		}catch(Exception e){e.printStackTrace(); }
	}

	@Override    //method executed with AsyncTask
	protected Integer doInBackground(String... arg0) {       //takes filename as argument
		int errornumber=0;   
    			// arg0 must hold at least one element; fajlnev lets onPostExecute name the written
    			// file.
    			fajlnev = arg0[0];
    			// All five layer flags are forced on, overriding the preview's selection, before
    			// layerfrissit and the render that follows.
    			PDFpreview.layerek[0] = true;
    			PDFpreview.layerek[1] = true;
    			PDFpreview.layerek[2] = true;
    			PDFpreview.layerek[3] = true;
    			PDFpreview.layerek[4] = true;
    			PDFpreview.layerfrissit();

    			FileOutputStream fos = null;
    			BufferedOutputStream bos;
    			PDF pdf;
    			Page page = null;
    			float offsetx = 0 , offsety = 0;

    			try {
    				fos = new FileOutputStream(arg0[0]);
    				bos = new BufferedOutputStream(fos);
    				pdf = new PDF(bos); 
    				pdf.setAuthor("DroidPCB");

    				// Papirmeret 3, 4 or 5 selects A3, A4 or A5, with page sizes in millimetres;
    				// any other value leaves page null and the offsets at 0. Each offset centres
    				// the grid: (page side minus copies times board side minus gaps between
    				// copies) / 2, so for A4 portrait with MozaikX 2, a 50 mm wide board and a 5
    				// mm gap, offsetx = (210 - 100 - 5) / 2 = 52.5.
    				switch (PDFpreview.Papirmeret) {
    				case 3:// A3
    					if(PDFpreview.isLandscape)
    					{
    						page = new Page(pdf, A3.LANDSCAPE );
    						offsetx = ((420f-(PDFpreview.MozaikX*PCB.getSizeX())-((PDFpreview.MozaikX-1)*PDFpreview.Mozaikdistance))/2f);
    						offsety = ((297f-(PDFpreview.MozaikY*PCB.getSizeY())-((PDFpreview.MozaikY-1)*PDFpreview.Mozaikdistance))/2f);
    					}
    					else{
    						page = new Page(pdf, A3.PORTRAIT);
    						offsetx = ((297f-(PDFpreview.MozaikX*PCB.getSizeX())-((PDFpreview.MozaikX-1)*PDFpreview.Mozaikdistance))/2f);
    						offsety = ((420f-(PDFpreview.MozaikY*PCB.getSizeY())-((PDFpreview.MozaikY-1)*PDFpreview.Mozaikdistance))/2f);
    					}
    					break;
    				case 4:// A4
    					if(PDFpreview.isLandscape) {
    						// Only the A4 page creation has its own catch (codes 9 and 10);
    						// execution continues after it, and any later exception in the outer
    						// block resets the code to 1.
    						try{
    							page = new Page(pdf,A4.LANDSCAPE);
    						}catch(Exception e){errornumber=9; e.printStackTrace();}
    						offsetx = ((297f-(PDFpreview.MozaikX*PCB.getSizeX())-((PDFpreview.MozaikX-1)*PDFpreview.Mozaikdistance))/2f);
    						offsety = ((210f-(PDFpreview.MozaikY*PCB.getSizeY())-((PDFpreview.MozaikY-1)*PDFpreview.Mozaikdistance))/2f);
    					}
    					else{
    						try{
    							page = new Page(pdf,A4.PORTRAIT);
    						}catch(Exception e){errornumber=10; e.printStackTrace();}
    						offsetx = ((210f-(PDFpreview.MozaikX*PCB.getSizeX())-((PDFpreview.MozaikX-1)*PDFpreview.Mozaikdistance))/2f);
    						offsety = ((297f-(PDFpreview.MozaikY*PCB.getSizeY())-((PDFpreview.MozaikY-1)*PDFpreview.Mozaikdistance))/2f);
    					}
    					break;
    				case 5:// A5
    					if(PDFpreview.isLandscape)  {
    						page = new Page(pdf,A5.LANDSCAPE );
    						offsetx = ((210f-(PDFpreview.MozaikX*PCB.getSizeX())-((PDFpreview.MozaikX-1)*PDFpreview.Mozaikdistance))/2f);
    						offsety = ((148f-(PDFpreview.MozaikY*PCB.getSizeY())-((PDFpreview.MozaikY-1)*PDFpreview.Mozaikdistance))/2f);
    					}
    					else{
    						page = new Page( pdf,A5.PORTRAIT );
    						offsetx = ((148f-(PDFpreview.MozaikX*PCB.getSizeX())-((PDFpreview.MozaikX-1)*PDFpreview.Mozaikdistance))/2f);
    						offsety = ((210f-(PDFpreview.MozaikY*PCB.getSizeY())-((PDFpreview.MozaikY-1)*PDFpreview.Mozaikdistance))/2f);
    					}
    					break;
    				}

    				int tukrozes = 0; //getPCBImage takes the mirroring as an int
    				if (PDFpreview.tukrozes) tukrozes = 1;

    				// With a 2 by 3 grid Meresalap is 7, so rendering reports 100/7 = 14 and the
    				// six copies report 14, 28, 42, 57, 71 and 85.
    				int Meresalap =  (PDFpreview.MozaikX * PDFpreview.MozaikY) + 1;                         
    				ByteArrayOutputStream bos1 = new ByteArrayOutputStream();           //export the image to memory 
    				// The board is rendered once at the fixed value 600, and the bitmap is
    				// recycled as soon as its PNG bytes have been taken; the same Image is then
    				// reused for every copy.
    				Bitmap bitmap = PCBImage.getPCBImage(PCB.getFullCode(), tukrozes, 
    						PDFpreview.isInverted, PDFpreview.layerek, 600);
    				bitmap.compress(Bitmap.CompressFormat.PNG, 95, bos1);  
    				byte[] bitmapdata = bos1.toByteArray();
    				bitmap.recycle();
    				publishProgress(100 / Meresalap);
    				ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
    				Image  image1 = new Image(pdf, bs, 1 );

    				// The ratio of PDF units per metric unit to image pixels per metric unit makes
    				// the printed image the same size as the board.
    				image1.scaleBy(PDFExporterDialog.metricToPDF(1)/PCBImage.metrictokeppixel(1));  //scale size to be the same as the pcb's

    				for(int x=0; x<PDFpreview.MozaikX;x++)  {
    					for(int y=0; y<PDFpreview.MozaikY;y++)
    					{
    						// rajzolkeret receives metric coordinates, while setPosition below
    						// takes the same offsets converted by metricToPDF.
    						if(PDFpreview.isOutline)
    							PDFExporterDialog.rajzolkeret(page, (offsetx+(x*PDFpreview.Mozaikdistance)+(x*PCB.getSizeX())), 
    									(offsety+(y*PDFpreview.Mozaikdistance)+(y*PCB.getSizeY())));

    						image1.setPosition(PDFExporterDialog.metricToPDF(offsetx+(x*PDFpreview.Mozaikdistance)+(x*PCB.getSizeX())), 
    								PDFExporterDialog.metricToPDF(offsety+(y*PDFpreview.Mozaikdistance)+(y*PCB.getSizeY())));
    						image1.drawOn(page);
    						
    						publishProgress(((100*(x*PDFpreview.MozaikY))+(100*(y+1))) / Meresalap);
    					}
    				}

    				// flush writes the document through the buffered stream, so it must come
    				// before the streams are closed.
    				pdf.flush();

    				bs.close();   
    				fos.close();
    				bos.close();
    				bos1.close();
    			}
    			catch (Exception e)
    			{errornumber=1;
    			 // On any failure the file stream is closed if it was opened, and the error code
    			 // becomes 1.
    			 if (fos != null) try { fos.close(); } catch (Exception e2) { e2.printStackTrace(); }
    			}
    			if(errornumber>0) {
    				Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "PDF export error \n Error Code: "+Integer.toString(errornumber));
    				return 1;
    		    } else return 0;
	}

	@Override  //method runed with progressdialog when publishProgress(INTEGER) method executed
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		try {
			this.progressDialog.setMessage(PCB.activity.getResources().getString(R.string.PDFEXPORT_EXPORTALAS)+"...  " + Integer.toString(progress[0])+ " %");
		}catch(Exception e){e.printStackTrace(); }
	}

	@Override
	 //method that runs when doInBackground is finished
	protected void onPostExecute(Integer result) {
		if (this.progressDialog.isShowing())
		this.progressDialog.dismiss();     //close dialog (progressbar)
		// A result of 0 shows the after-export dialog for fajlnev; anything else shows a failure
		// toast.
		if(result==0)                     //Show "after export" dialog if export was successful
		Dialog_AfterExport.show(fajlnev);
		else Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "PDF export failed");
	}
}
