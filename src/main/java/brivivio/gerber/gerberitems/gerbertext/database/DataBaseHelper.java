/*
 * Supplies the letter shapes used for Gerber text from a prebuilt SQLite file, gerbertext.sqlite,
 * which ships as an app asset. The calls must come in this order: createDatabase copies the asset
 * into the app's database path if no file is there, openDatabase opens that copy read-write, and
 * getAllLetters reads the letters table into GerberLetter objects. If openDatabase has not run,
 * getAllLetters returns an empty list.
 */
package brivivio.gerber.gerberitems.gerbertext.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorBaseActivity;

import brivivio.gerber.gerberitems.gerbertext.GerberLetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "gerbertext.sqlite";
    /**
     * Evaluated when the class is first initialized, so EditorBaseActivity.getActivity() must
     * already return an activity at that point.
     */
    public static final String DATABASE_PATH = "/data/data/" + EditorBaseActivity.getActivity().getPackageName() + "/databases/";
    public static final int DATABASE_VERSION = 1;


    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public DataBaseHelper() {
        // The context comes from EditorBaseActivity rather than a parameter, so it must be
        // available whenever a helper is constructed.
        super(EditorBaseActivity.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = EditorBaseActivity.getContext();
    }

    public void createDatabase() throws IOException {
        if (checkDataBase()) {
            PcbLog.v("DB Exists", "db exists");
        }
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening through SQLiteOpenHelper first creates the database file and its directory,
            // so the FileOutputStream in copyDataBase has a place to write. The helper is closed
            // before the asset overwrites that file.
            getReadableDatabase();
            try {
                this.close();
                copyDataBase();

            } catch (IOException e) {
                // Wraps the IOException in an Error, which callers of createDatabase see as an
                // unchecked throwable rather than as the declared IOException.
                throw new Error("BasePcbError copying database");
            }
        }
    }

    /**
     * Checks only that the file exists, not that it holds the expected tables.
     */
    private boolean checkDataBase() {
        boolean return_val = false;
        try {
            String myPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
            File file = new File(myPath);
            boolean exists = file.exists();
            return_val = exists;
        } catch (SQLiteException e) {
            return_val = false;
        }

        return return_val;
    }

    private void copyDataBase() throws IOException {
        String outFileName = myContext.getDatabasePath(DATABASE_NAME).getPath();
        OutputStream myOutput = new FileOutputStream(outFileName);
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);


        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at end of stream (or 0).
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    public void db_delete() {
        File file = new File(myContext.getDatabasePath(DATABASE_NAME).getPath());
        if (file.exists()) {
            file.delete();
            System.out.println("delete database file.");
        }
    }

    public void openDatabase() throws SQLException {
        String path = myContext.getDatabasePath(DATABASE_NAME).getPath();
        myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public synchronized void closeDataBase() throws SQLException {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deleting the file on a version increase means the next createDatabase finds no file and
        // copies the asset again.
        if (newVersion > oldVersion) {
            PcbLog.v("Database Upgrade", "Database version higher than old.");
            db_delete();
        }
    }


    public ArrayList<GerberLetter> getAllLetters() {
        ArrayList<GerberLetter> gerberLetterArrayList = new ArrayList<GerberLetter>();
        if (myDataBase != null) {
            // Expects the columns ASCII, letter, gerber and width in the letters table.
            Cursor cursor = myDataBase.rawQuery("select * from letters", null);
            // On an empty table the cursor is already after the last row, so the loop never runs
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GerberLetter g = new GerberLetter(cursor.getInt(cursor.getColumnIndex("ASCII")), cursor.getString(cursor.getColumnIndex("letter")), cursor.getString(cursor.getColumnIndex("gerber")), cursor.getInt(cursor.getColumnIndex("width")));
                gerberLetterArrayList.add(g);
                cursor.moveToNext();

            }
            cursor.close();
        }
        return gerberLetterArrayList;
    }

}
