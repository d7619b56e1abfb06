/*
 * Builds and updates the measurement readout shared by Crosshair and Ruler. It is a HUD entity
 * holding ten texts in two columns, names on the left and right-aligned values on the right, with
 * one 22-pixel row each for X, Y, dX, dY and distance. initBase must run before setLabel or
 * removeLabel, which use the static label and texts. setLabel switches between a compact two-row
 * layout and the full five-row one, and formats values in the default unit. It places the label
 * beside the given point, flipping to the other side when the point is near the low-coordinate
 * edges.
 */
package com.evlevo.droidpcb.measurementutils;

import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.units.UnitFormatter;
import com.evlevo.droidpcb.units.UnitHelper;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.util.color.Color;

public class CrosshairBase {

	/**
	 * Package-private so Crosshair and Ruler can color their lines to match the label rows.
	 */
	static Color crossHairColor = new Color(1f, 0.4f, 0.2f);
	static Color xylabelColor = new Color(1f, 0.4f, 0.2f);
	static Color dxdylabelColor = new Color(1f, 1f, 0.6f);

	private static Font fnt;

	private static Entity label;

	private static Text txtY;
	private static Text txtX;
	private static Text txtdY;
	private static Text txtdX;
	private static Text txtdist;
	private static Text txtYlabel;
	private static Text txtXlabel;
	private static Text txtdYlabel;
	private static Text txtdXlabel;
	private static Text txtdistlabel;

	/**
	 * Margin in pixels that must remain between the label and the low edge before the label flips
	 * to the other side of the point.
	 */
	private static float frameTriggerValeue = 35;

	private static final float firstColumnXposition = 0;
	/**
	 * Mutable: setLabel sets it to 170 in compact mode and 180 in full mode, and both value
	 * alignment and horizontal placement read it.
	 */
	private static float secondColumnXposition = 180;
	/**
	 * Also rewritten by setLabel: 54 for two rows, 110 for five.
	 */
	private static float labelHeigth = 110;

	static void initBase() {
		// Font size 22 matches the 22-pixel row spacing used for the texts below.
		fnt = FontFactory.createFromAsset(PCB.activity.getFontManager(),
				PCB.activity.getTextureManager(), 1024, 1024,
				TextureOptions.BILINEAR, PCB.activity.getAssets(),
				"fnt/DroidSansFallback.ttf", 22, true, -1);
		fnt.load();

		label = new Entity(0, 0);

		PCBHUD.getHud().attachChild(label);
		label.setVisible(false);

		// Each text reserves room for 20 characters; "k" is only the content until setText
		// replaces it.
		txtXlabel = new Text(firstColumnXposition, 0, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtXlabel.setColor(xylabelColor);
		label.attachChild(txtXlabel);

		txtYlabel = new Text(firstColumnXposition, 22, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtYlabel.setColor(xylabelColor);
		label.attachChild(txtYlabel);

		txtdXlabel = new Text(firstColumnXposition, 22 * 2, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtdXlabel.setColor(dxdylabelColor);
		label.attachChild(txtdXlabel);

		txtdYlabel = new Text(firstColumnXposition, 22 * 3, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtdYlabel.setColor(dxdylabelColor);
		label.attachChild(txtdYlabel);

		// The distance row texts get no setColor call, so they keep the default Text color.
		txtdistlabel = new Text(firstColumnXposition, 22 * 4, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		label.attachChild(txtdistlabel);

		txtX = new Text(secondColumnXposition, 0, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtX.setColor(xylabelColor);
		label.attachChild(txtX);

		txtY = new Text(secondColumnXposition, 22, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtY.setColor(xylabelColor);
		label.attachChild(txtY);

		txtdX = new Text(secondColumnXposition, 22 * 2, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtdX.setColor(dxdylabelColor);
		label.attachChild(txtdX);

		txtdY = new Text(secondColumnXposition, 22 * 3, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		txtdY.setColor(dxdylabelColor);
		label.attachChild(txtdY);

		txtdist = new Text(secondColumnXposition, 22 * 4, fnt, "k", 20,
				PCB.activity.getVertexBufferObjectManager());
		label.attachChild(txtdist);

		txtXlabel
				.setText(getFormattedOutPutStringRulerLabel(PCB.activity.getString(R.string.x_axis)));
		txtYlabel
				.setText(getFormattedOutPutStringRulerLabel(PCB.activity.getString(R.string.y_axis)));
		txtdXlabel
				.setText(getFormattedOutPutStringRulerLabel(PCB.activity.getString(R.string.delta_x)));
		txtdYlabel
				.setText(getFormattedOutPutStringRulerLabel(PCB.activity.getString(R.string.delta_y)));
		txtdistlabel
				.setText(getFormattedOutPutStringRulerLabel(PCB.activity.getString(R.string.dist)));
	}

	private static float getLabelPositionX(float x) {
		// Example in full mode: x = 100 gives 100 - 180 - 35 < 0, so the label starts at 120,
		// right of the point; x = 400 gives 400 - 180 - 20 = 200, putting the 180-pixel columns
		// left of the point.
		if ((x - secondColumnXposition - frameTriggerValeue) < 0) {
			return x + 20;
		} else {
			return x - secondColumnXposition - 20;
		}
	}

	private static float labelPositionY(float y) {
		// Example in full mode: y = 50 fails the 110 + 35 margin and gives 70; y = 300 gives 300 -
		// 110 - 20 = 170.
		if ((y - labelHeigth - frameTriggerValeue) < 0) {
			return y + 20;
		} else {
			return y - labelHeigth - 20;
		}
	}

	static void setLabel(float x, float y, float currentX, float currentY) {
		setLabel(x, y, currentX, currentY, null, null, null);
	}

	static void setLabel(float x, float y, float currentX, float currentY,
			Float dX, Float dY, Float dist) {

		if (label.isVisible() == false) {
			label.setVisible(true);
		}

		// Any null delta selects compact mode, so the deltas are shown only as a complete set.
		if ((dX == null) || (dY == null) || (dist == null)) {
			secondColumnXposition = 170;
			labelHeigth = 22 * 2 + 10;
			txtdX.setVisible(false);
			txtdY.setVisible(false);
			txtdist.setVisible(false);
			txtdXlabel.setVisible(false);
			txtdYlabel.setVisible(false);
			txtdistlabel.setVisible(false);
		} else {
			secondColumnXposition = 180;
			labelHeigth = 22 * 5;
			txtdX.setVisible(true);
			txtdY.setVisible(true);
			txtdist.setVisible(true);
			txtdXlabel.setVisible(true);
			txtdYlabel.setVisible(true);
			txtdistlabel.setVisible(true);

			txtdX.setText(getFormattedOutPutStringForRulerValue(dX));
			txtdY.setText(getFormattedOutPutStringForRulerValue(dY));
			txtdist.setText(getFormattedOutPutStringForRulerValue(dist));

			// Alignment runs after setText because it uses the new text width.
			moveTextToYformLeftSide(txtdX);
			moveTextToYformLeftSide(txtdY);
			moveTextToYformLeftSide(txtdist);
		}

		txtX.setText(getFormattedOutPutStringForRulerValue(currentX));
		txtY.setText(getFormattedOutPutStringForRulerValue(currentY));
		moveTextToYformLeftSide(txtX);
		moveTextToYformLeftSide(txtY);

		// Placement runs after the layout switch, so the flip tests use this call's column and
		// height values.
		label.setPosition(getLabelPositionX(x), labelPositionY(y));

	}

	private static void moveTextToYformLeftSide(Text text) {
		// Right-aligns the text on the value column: a 60-pixel-wide value with the column at 180
		// starts at 120.
		text.setX(secondColumnXposition - text.getWidth());
	}

	static String getFormattedOutPutStringRulerLabel(String name) {
		return name + ":";
	}

	static String getFormattedOutPutStringForRulerValue(float text) {
		// Metric output gets 2 decimals, otherwise 1; the value is converted to the default unit,
		// formatted, then followed by a space and the unit name.
		int decimalPlace;
		if (UnitHelper.isMetricNeeded()) {
			decimalPlace = 2;
		} else {
			decimalPlace = 1;
		}
		return UnitFormatter.getFormattedFloatAsString(
				UnitHelper.getOutputInDefaultUnit(text), decimalPlace)
				+ " " + UnitHelper.getDefaultUnit();
	}

	static void removeLabel() {
		label.setVisible(false);
	}
}
