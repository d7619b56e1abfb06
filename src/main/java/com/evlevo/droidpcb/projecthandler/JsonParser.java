/*
 * Turns JSON text into project and element objects. parseOneProjecktFromJsonStr accepts only an
 * object whose element_type is "project", reads its header fields, builds the board from the
 * "board" object and hands the "elements" array, turned back into text, to
 * parseElementsFromJsonStr. That method picks the element constructor for each array entry by its
 * element_type string. Both methods report a JSONException to Crashlytics and return what they
 * have instead of throwing.
 */
package com.evlevo.droidpcb.projecthandler;

import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parses Json strings into PCBProjects and PCBElements
 *
*/

public class JsonParser {



	/**
	 * Returns null when element_type is not "project" or when any required key (name, VersionName,
	 * versionCode, created, last_modified, active, author, board, elements) is missing or has the
	 * wrong type, because the getter throws JSONException while project is still null.
	 */
	public static  PCBProject parseOneProjecktFromJsonStr(String projectJsonStr) {

		PCBProject project = null;

		try {
			JSONObject jsonProject = new JSONObject(projectJsonStr);

			String element_type = jsonProject.getString("element_type");
			if (!"project".equals(element_type)) {
				return null;
			}
			String projektName	= jsonProject.getString("name");
			String Versionname	= jsonProject.getString("VersionName");
			int Versioncode		= jsonProject.getInt("versionCode");
			String created			= jsonProject.getString("created");
			String last_modified	= jsonProject.getString("last_modified");
			boolean active			= jsonProject.getBoolean("active");
			byte[] imageByte = null;
			// img is optional; when present it is Base64-decoded with the DEFAULT flags.
			if (jsonProject.has("img")) {
				String image			= jsonProject.getString("img");
				imageByte = Base64.decode(image, Base64.DEFAULT);
				
				
			}
			String imageString 		= imageByte != null ? new String(imageByte) : null;
			String author			= jsonProject.getString("author");
			
			
			
			
			
			
			JSONObject jsonBoard = jsonProject.getJSONObject("board");
			JSONArray jsonElements = jsonProject.getJSONArray("elements");
			

			
			
			PCBBoard pcbBoard = new PCBBoard(jsonBoard);
			// The elements array is serialized back to a string and parsed a second time inside
			// parseElementsFromJsonStr.
			List<PCBelement> pcbelements = parseElementsFromJsonStr(jsonElements.toString());
			
			project = new PCBProject(pcbBoard, pcbelements);
			project.setName(projektName);
			
		} catch (JSONException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
			
		return project;
	}
		
	

	
	
	/**
	 * Always returns a list: empty for an empty array or unparseable text, and after a
	 * JSONException in the loop it holds the elements built before the bad entry. Entries whose
	 * element_type matches none of the seven names are skipped without notice.
	 */
	public static List<PCBelement> parseElementsFromJsonStr(String jsonElementsStr) {
		
		List<PCBelement> pcbElements = new ArrayList<PCBelement>();
		
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonElementsStr);
			
			//for every Element exists in the pcb elements array
			for (int i=0; i< jsonArray.length(); i++) {
				JSONObject jsonElement = jsonArray.getJSONObject(i);
				// Recognized entries are appended in array order; for example [forrpont, unknown,
				// kor] yields two elements, a MetricForrpont and then a MetricCircle.
				String pcbElement_type = jsonElement.getString("element_type");
				if ("forrpont".equals(pcbElement_type)) {
					pcbElements.add(new MetricForrpont(jsonElement));
				} else if ("smd_pad".equals(pcbElement_type)) {
					pcbElements.add(new SMDPad(jsonElement));
				} else if ("vezetosav".equals(pcbElement_type)) {
					pcbElements.add(new VezetoSav(jsonElement));
				} else if ("kor".equals(pcbElement_type)) {
					pcbElements.add(new MetricCircle(jsonElement));
				} else if ("terulet".equals(pcbElement_type)) {
					pcbElements.add(new MetricTerulet(jsonElement));
				} else if ("text".equals(pcbElement_type)) {
					pcbElements.add(new MetricText(jsonElement));
				} else if ("element_group".equals(pcbElement_type)) {
					pcbElements.add(new ElementGroup(jsonElement));
				}
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}

		return pcbElements;
	}

	
}
