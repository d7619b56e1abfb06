/*
 * Pairs one character code and its text with a width and the list of Gerber actions that draw it,
 * parsed from a JSON string through LetterCommand. GerberText looks letters up by byte, renders
 * their actions and advances its horizontal offset by getWidth.
 */
package brivivio.gerber.gerberitems.gerbertext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GerberLetter {
    private int ASCIICode=0; //!< ASCII Code of the letter
    private String letter=""; //!< The letter in Unicode
    private LetterCommand mLetterCommand=null; //!< The according Gerber Commands parsed
    private int width=0;

    /**
     * If json is null or not valid JSON, jsonObject stays null and LetterCommand throws while
     * reading it. The broad catch lets construction finish with mLetterCommand still null, which
     * is why processLetter and toJson both check for null.
     */
    public GerberLetter(int asciiCode, String letter, String json, int width){
        ASCIICode=asciiCode;
        this.letter=letter;
        JSONObject jsonObject=null;
            if(json!=null) {
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        try {
            mLetterCommand=new LetterCommand(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.width=width;
    }

    public int getASCIICode() {
        return ASCIICode;
    }

    public String getLetter() {
        return letter;
    }

    public LetterCommand getLetterCommand() {
        return mLetterCommand;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Writes only the element type and the action array under "gerberaction", the key
     * LetterCommand reads; the code, text and width are not included. A letter without commands
     * gives an empty array.
     */
    public JSONObject toJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("element_type","gerberletter");
            JSONArray jsonArray=new JSONArray();
            if(mLetterCommand!=null) {
                for(GerberActionBase temp: mLetterCommand.getGerberActionBaseList()) {
                    jsonArray.put(temp.toJson());
                }
            }
            jsonObject.put("gerberaction",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
