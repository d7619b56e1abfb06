/*
 * Loads every letter from the bundled database once, when the object is constructed, and answers
 * lookups by a linear scan that returns the first match or null. Errors from creating or opening
 * the database are printed and not rethrown, so a failed load leaves an empty list and every
 * lookup returns null.
 */
package brivivio.gerber.gerberitems.gerbertext.database;

import brivivio.gerber.gerberitems.gerbertext.GerberLetter;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class LetterDatabase {
    ArrayList<GerberLetter> mGerberLetterList;

    public LetterDatabase() {
        mGerberLetterList = new ArrayList<GerberLetter>();
        // Each construction goes through the create, open and read sequence again.
        DataBaseHelper dbHelper = new DataBaseHelper();
        try {
            dbHelper.createDatabase();
        } catch (IOException | Error e) {
            e.printStackTrace();
        }
        try {
            dbHelper.openDatabase();
        } catch (SQLException | RuntimeException sqle) {
            sqle.printStackTrace();
        }

        // getAllLetters returns an empty list when opening failed, so this assignment still
        // happens after either error above.
        this.mGerberLetterList = dbHelper.getAllLetters();


    }

    public GerberLetter getLetterByASCII(int ASCII) {
        if (mGerberLetterList.isEmpty()) return null;
        for (GerberLetter g : mGerberLetterList) {
            if (g.getASCIICode() == ASCII) {
                return g;
            }
        }
        return null;
    }

    public GerberLetter getLetterByCharacter(String letter) {
        if (mGerberLetterList.isEmpty()) return null;
        for (GerberLetter g : mGerberLetterList) {
            // Compares with String equals, so the letter must match exactly, including case.
            if (g.getLetter().equals(letter)) {
                return g;
            }
        }
        return null;
    }
}
