/*
 * Lets the user browse storage or pick a recent project, and passes the chosen file or folder to
 * registered listeners. A constructor fixes the start folder, option setters configure filtering,
 * and showDialog rebuilds the listing with those options before inflating a dialog with a path
 * label, a recent-projects list and a folder list. Tapping a folder calls loadFileList, which
 * replaces currentPath and fileList, and the list adapter is then swapped. Tapping a file or a
 * recent project fires the file event, and in directory mode the OK button fires the folder event.
 * The dialog and the title are static, so every instance shares them.
 */
package com.evlevo.droidpcb.dialogok;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.LastUsedFileList;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class Dialog_FileOpener {

	private final String TAG = getClass().getName();

	private final Activity activity;

	/**
	 * Static, so setTitle on one instance changes the title of every dialog created afterwards.
	 */
	private static String Title;

	/**
	 * Names shown in the folder list, with PARENT_DIR first when the folder has a parent; rebuilt
	 * by each loadFileList.
	 */
	private String[] fileList;
	private File currentPath;

	/**
	 * The last dialog created by any instance; the static cancel and isOpen both read it.
	 */
	static Dialog dialog = null;

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	public interface DirectorySelectedListener {
		void directorySelected(File directory);
	}

	private ListenerList<FileSelectedListener> fileListenerList = new ListenerList<FileSelectedListener>();
	private ListenerList<DirectorySelectedListener> dirListenerList = new ListenerList<DirectorySelectedListener>();

	private boolean selectDirectoryOption;
	private String fileEndsWith;

	/**
	 * A path that does not exist falls back to external storage. A listing is built here and built
	 * again when the dialog is shown, after any option setter has run.
	 */
	public Dialog_FileOpener(Activity activity, File path) {
		this.activity = activity;		
		if (!path.exists())
			path = Environment.getExternalStorageDirectory();
		loadFileList(path);
	}

	public Dialog_FileOpener(Activity activity, String eleres) {
		this.activity = activity;
		// A null string becomes an empty path, which then goes through the same existence check
		// and fallback.
		File path = new File(eleres != null ? eleres : "");				
		if (!path.exists())
			path = Environment.getExternalStorageDirectory();				
		loadFileList(path);
	}

	public static void cancel() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}

	public boolean isOpen() {
		boolean returnbool = false;
		try {
			// If no dialog has been created yet, this call throws on null and the catch leaves the
			// result false.
			returnbool = dialog.isShowing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnbool;

	}

	/**
	 * @return file dialog
	 */
	@SuppressLint("InflateParams")
	private Dialog createFileDialog() {
		
		sendScreenToAnalytics("Dialog_FileOpener");
		loadFileList(currentPath);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity);
		alert.setTitle(Title);

		LayoutInflater inflater = (LayoutInflater) MainActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View infoview = inflater.inflate(
				com.evlevo.droidpcb.R.layout.fileopenerlayout, null);

		final ListView LV = (ListView) infoview.findViewById(R.id.filelistview);
		final TextView filehelyeTV = (TextView) infoview
				.findViewById(R.id.fileeleres);
		filehelyeTV.setText(currentPath.getPath());

		ListView LVlastprojects = (ListView) infoview
				.findViewById(R.id.lastprojects);
		ArrayAdapter<String> lastProjectAdapter = new ArrayAdapter<String>(MainActivity.getContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1, LastUsedFileList.getLastProjects());
		LVlastprojects.setAdapter(lastProjectAdapter);
		LVlastprojects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {				
					
				// Reads the list again at the tapped index, which relies on it still matching the
				// adapter built above; a project that no longer exists gets a notice instead of an
				// event.
				String eleresiut = LastUsedFileList.getLastProjects().get(which);
				File chosenFile = new File(eleresiut);
				
				if(chosenFile.exists()){
					fireFileSelectedEvent(chosenFile);
				}else{
					Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext()	, "Project not found!");
				}								
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity
				.getContext(), android.R.layout.simple_list_item_1,
				android.R.id.text1, fileList);
		LV.setAdapter(adapter);
		LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {
				// which indexes fileList as it was when the adapter was set, so the adapter must
				// be replaced every time fileList is.
				String fileChosen = fileList[which];
				File chosenFile = getChosenFile(fileChosen);
				if (chosenFile.isDirectory()) {
					// Navigating, including to "...", replaces currentPath and fileList, so a
					// fresh adapter and path label follow while the dialog stays open.
					loadFileList(chosenFile);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							MainActivity.getContext(),
							android.R.layout.simple_list_item_1,
							android.R.id.text1, fileList);

					LV.setAdapter(adapter);

					filehelyeTV.setText(currentPath.getPath());

				} else
					fireFileSelectedEvent(chosenFile);
			}
		});

		alert.setView(infoview);

		// OK appears only in directory mode, and it hands over the folder currently shown rather
		// than a tapped entry.
		if (selectDirectoryOption) {
			alert.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							fireDirectorySelectedEvent(currentPath);
						}
					});
		}

		alert.setNegativeButton(MainActivity.getContext().getResources()
				.getString(R.string.ALTALANOS_MEGSE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		
		// show creates and displays the dialog; storing it in the static field lets cancel and
		// isOpen reach it.
		dialog = alert.show();
		return (Dialog) dialog;

	}

	public void addFileListener(FileSelectedListener listener) {
		fileListenerList.add(listener);
	}

	public void removeFileListener(FileSelectedListener listener) {
		fileListenerList.remove(listener);
	}

	/**
	 * Read by the filter inside loadFileList. Set after construction, it affects the listing built
	 * when the dialog is shown and those made by later navigation.
	 */
	public void setSelectDirectoryOption(boolean selectDirectoryOption) {
		this.selectDirectoryOption = selectDirectoryOption;
	}

	public void addDirectoryListener(DirectorySelectedListener listener) {
		dirListenerList.add(listener);
	}

	public void removeDirectoryListener(DirectorySelectedListener listener) {
		dirListenerList.remove(listener);
	}

	public void setTitle(String cim) { 
		Title = cim;
	}

	/**
	 * Show file dialog
	 */
	public void showDialog() { 
		createFileDialog().show();
	}

	private void fireFileSelectedEvent(final File file) {
		fileListenerList.fireEvent(new ListenerList.FireHandler<FileSelectedListener>() {
			public void fireEvent(FileSelectedListener listener) {
				listener.fileSelected(file);
			}
		});
	}

	private void fireDirectorySelectedEvent(final File directory) {
		dirListenerList.fireEvent(new ListenerList.FireHandler<DirectorySelectedListener>() {
			public void fireEvent(DirectorySelectedListener listener) {
				listener.directorySelected(directory);
			}
		});
	}

	/**
	 * Builds the listing for path: nothing for a missing path, otherwise the "..." entry only when
	 * a parent exists, followed by the names the filter accepts in the order File.list returns
	 * them.
	 */
	private void loadFileList(File path) {
		this.currentPath = path;
		List<String> r = new ArrayList<String>();
		if (path.exists()) {
			if (path.getParentFile() != null){
				r.add(PARENT_DIR);
			}
			
			FilenameFilter filter = new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					boolean returnvalue = false;
					File sel = new File(dir, filename);
					// Unreadable entries are always dropped. In directory mode only folders pass;
					// otherwise folders always pass and files must end with fileEndsWith, compared
					// in lower case, so ".pcb" accepts "Board.PCB". A null suffix accepts every
					// file.
					if (!sel.canRead())
						returnvalue = false;
					else {
						if (selectDirectoryOption){
							returnvalue =  sel.isDirectory();
						}
						else {
							boolean endsWith = fileEndsWith != null ? filename
									.toLowerCase().endsWith(fileEndsWith) : true;
							returnvalue = endsWith || sel.isDirectory();
						}
					}
					return returnvalue;
				}
				
			};

			String[] fileList1 = path.list(filter);
			// File.list returns null on an I/O error or when path is not a directory, which leaves
			// only the parent entry.
			if (fileList1 != null) {
				for (String file : fileList1) {
					r.add(file);
				}
			}
		}
		fileList = (String[]) r.toArray(new String[] {});
	}

	private File getChosenFile(String fileChosen) {
		if (fileChosen.equals(PARENT_DIR))
			return currentPath.getParentFile();
		else
			return new File(currentPath, fileChosen);
	}

	private static final String PARENT_DIR = "...";

	/**
	 * Lower-cases the suffix once so that it compares case-insensitively against the filter's
	 * lower-cased names; null turns the suffix check off.
	 */
	public void setFileEndsWith(String fileEndsWith) {
		this.fileEndsWith = fileEndsWith != null ? fileEndsWith.toLowerCase()
				: fileEndsWith;
	}

	
	/**
	 * Logs the same kind of screen view as the other dialogs; failures are printed and sent to
	 * Crashlytics without stopping the dialog.
	 */
	private static void sendScreenToAnalytics(String screenName){
		try{
			PelmeRenApplication application = (PelmeRenApplication) MainActivity.getActivity().getApplication();
			Tracker mTracker = application.getTracker();
			mTracker.enableAdvertisingIdCollection(true);
			mTracker.setScreenName(screenName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
	
}
