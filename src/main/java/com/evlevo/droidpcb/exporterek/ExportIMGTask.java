/*
 * Renders the board image in the background, encodes it in memory as PNG or JPEG, and writes the
 * bytes to IMGExporterDialog.IMGfilename in 1024-byte chunks while reporting percent progress.
 * onPreExecute shows a progress dialog, onProgressUpdate rewrites its message, and onPostExecute
 * dismisses it and shows either the after-export dialog or a failure toast. All settings are read
 * from static fields of IMGExporterDialog, so they must be set before execute is called. Each step
 * records its own error code, and a later failure overwrites an earlier one, so the toast reports
 * the last failing step.
 */
package com.evlevo.droidpcb.exporterek;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.dialogok.Dialog_AfterExport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

class ExportIMGTask extends AsyncTask<String, Integer, Integer> {
	ProgressDialog progressDialog;

	public ExportIMGTask() {}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = ProgressDialog.show(PCB.activity,
				PCB.activity.getResources().getString(R.string.IMGEXPORT_EXPORTASIMG),
				PCB.activity.getResources().getString(R.string.IMGEXPORT_EXPORTALAS) + "... ");
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		// Zero means success; any nonzero value makes the task return 1.
		int errornumber = 0;
		Bitmap bitmap = null;
		// Both branches make the same call except for the second argument (1 when tukrozes is set,
		// else 0), and each records its own error code so a failure shows which branch ran.
		if (IMGExporterDialog.tukrozes == true) {
			try {
				bitmap = PCBImage.getPCBImage(PCB.getFullCode(), 1, IMGExporterDialog.isInverted, IMGExporterDialog.layerek, IMGExporterDialog.felbontas);
			} catch (Exception e1) {
				errornumber = 1;
				e1.printStackTrace();
			}
		} else {
			try {
				bitmap = PCBImage.getPCBImage(PCB.getFullCode(), 0, IMGExporterDialog.isInverted, IMGExporterDialog.layerek, IMGExporterDialog.felbontas);
			} catch (Exception e1) {
				errornumber = 2;
				e1.printStackTrace();
			}
		}

		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores its quality value of 100; JPEG uses quality 95.
		if (IMGExporterDialog.pngkelle) {
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOutputStream);
			} catch (Exception e) {
				errornumber = 3;
				e.printStackTrace();
			}
		} else {
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, byteOutputStream);
			} catch (Exception e) {
				errornumber = 4;
				e.printStackTrace();
			}
		}

		byte[] byteMbitmapdata = null;
		try {
			byteMbitmapdata = byteOutputStream.toByteArray();
		} catch (Exception e) {
			errornumber = 5;
			e.printStackTrace();
		}

		ByteArrayInputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(byteMbitmapdata);
		} catch (Exception e) {
			errornumber = 6;
			e.printStackTrace();
		}

		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(IMGExporterDialog.IMGfilename);
		} catch (Exception e) {
			errornumber = 7;
			e.printStackTrace();
		}

		// the image data is written to the file by the loop below, chunk by chunk with progress
		byte data[] = new byte[1024];
		int total = 0;
		int count;
		// The byte length is the denominator for progress; for 2500 bytes the reads give 1024,
		// 2048 and 2500 bytes in total, reported as 40, 81 and 100 percent.
		int lenghtOfFile = byteMbitmapdata.length;

		try {
			// read returns -1 once the in-memory data is exhausted, which ends the loop.
			while ((count = inputStream.read(data)) > 0) {
				total += count;
				try {
					publishProgress(total * 100 / lenghtOfFile);
				} catch (Exception e) {
					errornumber = 10;
					e.printStackTrace();
				}
				try {
					outputStream.write(data, 0, count);
				} catch (Exception e) {
					errornumber = 11;
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			errornumber = 12;
			e.printStackTrace();
		}
		
		try {
			byteOutputStream.close();
		} catch (Exception e) {
			errornumber = 13;
			e.printStackTrace();
		}

		try {
			inputStream.close();
		} catch (Exception e) {
			errornumber = 14;
			e.printStackTrace();
		}

		try {
			outputStream.close();
		} catch (Exception e) {
			errornumber = 15;
			e.printStackTrace();
		}

		// Returning 1 on any recorded error sends onPostExecute down its failure path.
		if (errornumber > 0) {
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "IMG export error \n Error Code: "
					+ Integer.toString(errornumber));
			return 1;
		} else
			return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		
		try {
			super.onProgressUpdate(progress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.progressDialog.setMessage(PCB.activity.getResources().getString(R.string.IMGEXPORT_EXPORTALAS) + "... "
					+ Integer.toString(progress[0]) + " %");
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The dialog is dismissed only if it is still showing.
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		if (result == 0)
			Dialog_AfterExport.show(IMGExporterDialog.IMGfilename);
		else {
			Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), "IMG export failed");
		}
	}
}
