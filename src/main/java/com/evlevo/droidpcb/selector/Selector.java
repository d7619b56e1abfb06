/*
 * Keeps the editor's selection state and the actions on selected items of the shared board list
 * PCB.pcbelementlist, all through static members. A touch gesture calls setStart and then setEnd,
 * which store the drag corners and stretch a translucent rectangle sprite; findSelectableItems
 * then turns those corners into either a rectangle selection or a single tap pick. Most editing
 * actions (group, ungroup, snap, delete, move, duplicate, rotate, mirror, modify) walk the
 * selected elements, take each element's JSON before and after the change, and push the pairs as
 * one Step to the UndoManager. Breakpoint editing takes two calls: pontokmegkeres remembers an
 * element and a breakpoint index, and modositandomodosit later moves that breakpoint.
 */
package com.evlevo.droidpcb.selector;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.ResourceManager;
import com.evlevo.droidpcb.connection_check.ElementFinder;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.PCBElementFactory;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.ConnectableItemHelper;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;
import com.evlevo.droidpcb.rubberwire.interfaces.ConnectableContainer;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;
import com.evlevo.droidpcb.utils.EstimationManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.json.JSONObject;

public class Selector {
	public static final String LOGTAG = "Selector";
	// Ha igaz, a mozgatás befejezésekor a visszavonási lépés ADD típusú lesz (frissen duplikált elemek)
	public static boolean isDuplcation;
	/**
	 * Rubber-band rectangle shown while dragging. It stays null until init runs, and the null
	 * checks let setStart, setEnd and remove work without it.
	 */
	private static Sprite alphasprite = null;
	private static PCBelement modositando = null; // A szerkesztés alatt áll pillanatnyilag, a breakpointok módosulnak.

	/**
	 * Drag corners in scene pixels. setStart writes kezdX/kezdY, setEnd writes befX/befY, and
	 * findSelectableItems reads all four.
	 */
	private static float kezdX, kezdY, befX, befY;
	/**
	 * Breakpoint index stored by pontokmegkeres and used by modositandomodosit; a negative value
	 * makes modositandomodosit skip the change.
	 */
	private static int modositandosorszam;
	/**
	 * A drag whose corners are at most this far apart counts as a tap. For example, a 6 pixel drag
	 * picks by tap instead of by rectangle.
	 */
	public static float TapGestureTorelanceInPixel = 10;


	/**
	 * Selector létrehozásakor a bal-felsõ sarkát létrehozzuk, és innen méretezzük a sprite-ot.
	 */
	public static void init() {
		alphasprite = new Sprite(0, 0, ResourceManager.alphasquareTextureRegion, PCB.getActivity().getVertexBufferObjectManager());
		// Scaling from the top-left corner keeps that corner fixed at the drag start while setEnd
		// stretches the sprite.
		alphasprite.setScaleCenter(0, 0);

		// The attach is posted to the engine's update thread, so the sprite joins scene child 6
		// after init returns. The parent check skips the attach when the sprite already has a
		// parent.
		PCB.activity.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (!alphasprite.hasParent()) {
					PCB.getScene().getChildByIndex(6).attachChild(alphasprite);
				}
			}
		});

		// Hidden until the first setEnd makes it visible.
		alphasprite.setVisible(false);
	}


	public static void setStart(float x, float y) {
		if (null != alphasprite) {
			alphasprite.setPosition(x, y);
		}
		kezdX = x;
		kezdY = y;
		PCBHUD.pozicionalonyit();
	}

	public static void setEnd(float x, float y) {
		// Resetelni kell elõször a pivot pontot, utána méretezni!
		if (null != alphasprite) {
			alphasprite.setScaleCenter(0, 0);
			// Scale is the drag extent divided by the texture size. With a 32 pixel wide texture,
			// a start x of 100 and an end x of 164, the x scale is 64 / 32 = 2. A drag up or left
			// gives a negative factor, which flips the sprite back across the start corner.
			alphasprite.setScale((x - alphasprite.getX())
									/
									ResourceManager.alphasquareTextureRegion.getWidth(),
										(y - alphasprite.getY())
										/
										ResourceManager.alphasquareTextureRegion.getHeight()
									);
			alphasprite.setVisible(true);
		}
		befX = x;
		befY = y;
	}

	public static void remove() {
		if (null != alphasprite) { alphasprite.setVisible(false); };
		// Closes the positioning HUD that setStart opened.
		PCBHUD.pozicionalozar();
	}

	/**
	 * Uses the first selected element in list order that contains the point. Returns null when
	 * none does.
	 */
	public static MetricKoordinata getContainedElementRelevantCoord(float x, float y) {
		if (null != PCB.pcbelementlist && PCB.pcbelementlist.size() > 0) {
			for (PCBelement e: PCB.pcbelementlist) {
				if (e.isSelected()) {
					boolean result = e.contains(x, y);
					if (result) {
						return e.getMostRelevantMetricCoord(x, y);
					}
				}
			}
		}
		return null;
	}

	// tells if a coordinate is inside any selected group/element
	public static boolean ContainsAnySelectedElement(float x, float y) {

		if (null != PCB.pcbelementlist && PCB.pcbelementlist.size() > 0) {
			for (PCBelement e: PCB.pcbelementlist) {
				if (e.isSelected()) {
					boolean result = e.contains(x, y);
					if (result) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean findSelectableItems() {
		boolean szelekzio = false;
		MetricKoordinata one = new MetricKoordinata(kezdX, kezdY);
		MetricKoordinata two = new MetricKoordinata(befX, befY);

		String esemeny="Terulet";
		// The corner distance chooses the mode: farther than the tolerance means rectangle
		// selection, otherwise tap selection.
		if (one.getDistance(two) > TapGestureTorelanceInPixel) {
			esemeny="Terulet";
			if (null != PCB.pcbelementlist && PCB.pcbelementlist.size() > 0) {
				for (PCBelement e: PCB.pcbelementlist) {
					// Adds every element inside the rectangle to the selection. Nothing is
					// deselected, so earlier selections remain.
					if (e.isInsideRectangle(kezdX,kezdY,befX,befY)) {
						e.select();
						szelekzio = true;
					}
				}
			}
		} else {
			esemeny = "Koppintas";
			// Egyetlen pontra sikerült a kéz:
			if (PCB.pcbelementlist.size() > 0) {
				// A tap selects at most one element, the top pick from getSelectedItemAtPosition.
				PCBelement p = getSelectedItemAtPosition(kezdX, kezdY);
				szelekzio = (p != null);
				if (p != null) {
					p.select();
				}
			}

		}
		if (szelekzio) {
			// The top menu opens only when this gesture selected something.
			PCBHUD.felsomenunyit();
		}

		// The count covers every selected element, including those selected before this gesture,
		// so the toast can report more items than this gesture picked.
		int szamitalo = 0;
		for (PCBelement element: PCB.pcbelementlist) {
			if (element.isSelected()) {
				szamitalo++;
			}
		}
		if (szamitalo > 0) {
			// Builds text such as "<selected> 1 <item>" or "<selected> 3 <items>" from the string
			// resources, choosing the singular only when the count is 1.
			Ertesito.ShortToastotDob(EditorBaseActivity.getContext(),
				EditorActivity.getActivity().getString(R.string.selector_toast_selected) +
					" " +
					Integer.toString(szamitalo) +
					" " +
					((szamitalo == 1) ? EditorActivity.getActivity().getString(R.string.selector_toast_item) : EditorActivity.getActivity().getString(R.string.selector_toast_items)));
			sendEventToAnalytics(esemeny,szamitalo);
		} else {
			sendEventToAnalytics("Felrenyomott",0);
		}
		// The result reflects only this gesture, not the total selection.
		return szelekzio;
	}
	
	
	/**
	 * Az adott koordinátán a legfelsõ látható rétegen lévõ elemek közül az utolsót adja vissza.
	 */
	private static PCBelement getSelectedItemAtPosition(float x, float y) {
		ArrayList<PCBelement> stack = new ArrayList<PCBelement>();
		// Scans engine layers 5 down to 1, and only visible ones. Layer 0 is never checked.
		for (int id = 5; id > 0; --id) {
			if (PCBLayer.isVisible(PCBLayer.getPCBLayerByAndengineLayer(id))) {
				for (PCBelement pcbe : PCB.pcbelementlist) {
					if (pcbe.containsByLayer(PCBLayer.getPCBLayerByAndengineLayer(id), x, y)) {
						stack.add(pcbe);
					}
				}
				// Stops at the first layer with any hit, so only elements of the topmost hit layer
				// compete.
				if (!stack.isEmpty()) break;
			}

		}

		//now we have collection of pcbelement on correct top layer in our stack
		if (!stack.isEmpty()) {
			// The last hit in list order wins. If two elements overlap on layer 4, the one later
			// in pcbelementlist is returned.
			return stack.get(stack.size() - 1);
		}

		return null;
	}
	
	/**
	 * Layer 1 elements are checked first, then layer 2 elements; texts are skipped.
	 */
	public static PCBelement getSelectedItemAtPositionForConnectionTest(float x, float y)
	{
		// Two passes over layer 1 and 2 bottom-level elements: any layer-1 hit wins over a layer-2
		// hit, whatever the list order. Text elements never match.
		List<PCBelement> elements = ElementFinder.findAllBottomLevelElements(1, 2);
		
		for (PCBelement e : elements) {
			boolean hasHighestLayerIdLikeElement = e.getHighestLayerNumber() == 1;
			if (hasHighestLayerIdLikeElement && e.contains(x, y) && !(e instanceof MetricText)) {
				return e;
			}
		}
		
		for (PCBelement e : elements) {
			boolean hasHighestLayerIdLikeElement = e.getHighestLayerNumber() == 2;
			if (hasHighestLayerIdLikeElement && e.contains(x, y) && !(e instanceof MetricText)) {
				return e;
			}
		}
		
		return null;
	}

	public static void deSelectAllItems() {
		if (PCB.pcbelementlist.size() > 0) {
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {
					element.deSelect();
				}
			}
			// The top menu closes only when the list is non-empty, even if nothing was selected.
			PCBHUD.felsomenuzar();
		}
	}

	public static boolean isAnyItemSelected() {
		if (PCB.pcbelementlist.size() > 0) {
			// Any exception during the scan, such as the list changing during iteration, is logged
			// and reported as no selection.
			try {
				for (PCBelement element: PCB.pcbelementlist) {
					if (element.isSelected()) {
						return true;
					}
				}
			} catch (ConcurrentModificationException cme) {
				PcbLog.e(LOGTAG,"ConcurrentModificationException captured, will return FALSE on boolean isAnyItemSelected() method call",cme);
			} catch (Exception exc) {
				PcbLog.e(LOGTAG,"unknown exception captured, will return FALSE on boolean isAnyItemSelected() method call",exc);
			}
		}
		return false;
	}

	/**
	 * Csinál egy groupot a selectedbõl és a selectedeket kiszedi a pcb.pcbelementlist -bõl, de a undo stack elemet is elkészíti.
	 */
	public static void createGroupFromSelection() {
		ConnectableItemHelper.logAllConnectableItemsOnBoard("before group creation");
		ElementGroup uj = new ElementGroup();
		if (PCB.pcbelementlist.size() > 0) {
			// 1.: ha csak egy elem van kijelölve, és az egy elementgroup, akkor ne
			ArrayList<PCBelement> szelekt = new ArrayList<PCBelement>();
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {
					szelekt.add(element);
				}
			}
			// A lone selected group is left as it is, with no new group and no undo step.
			if (szelekt.size() == 1 && szelekt.get(0) instanceof ElementGroup) {
				return;
			}

			// The step records each member as removed (old JSON, null) and the new group as added
			// (null, group JSON).
			Step undo = new Step(Step.Type.MODIFY);
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {
					undo.add(element.toJson(), null);
					uj.addToGroup(element);
				}
			}
			// The group's JSON is taken after all members have joined it.
			undo.add(null, uj.toJson());

			// Index loop with i-- after each removal, so the element that shifts into slot i is
			// not skipped.
			for (int i = 0; i < PCB.pcbelementlist.size(); i++) {
				if (PCB.pcbelementlist.get(i).isSelected()) {
					PCBelement element = PCB.pcbelementlist.get(i);
					PCB.pcbelementlist.remove(element);
					element.deSelect();
					i--;
				}
			}
			UndoManager.getInstance().addToUndoList(undo);
		}
		// The group is appended after its members leave the list, and it ends up as the only
		// selected element.
		PCB.pcbelementlist.add(uj);
		uj.select();
		ConnectableItemHelper.logAllConnectableItemsOnBoard("after group creation");
	}

	/**
	 * Megnyitja a kijelölt csoportokat, elkészíti hozzá a visszavonási lépést,
	 * és visszaadja a csoportokból kiszedett elemeket kijelölve.
	 */
	public static ArrayList<PCBelement> openGroup() {
		ArrayList<PCBelement> csoportnelkul = new ArrayList<PCBelement>();
		ArrayList<ElementGroup> csoportosak = new ArrayList<ElementGroup>();
		if (PCB.pcbelementlist.size() > 0) {
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected() && element instanceof ElementGroup) {
					csoportosak.add((ElementGroup) element);
				}
			}
			// An undo step is built only when at least one selected group exists.
			if (csoportosak.size() > 0) {
				Step redo = new Step(Step.Type.MODIFY);
				for (PCBelement group: csoportosak) {
					try {
						// Each group is recorded as removed, and each freed element is recorded as
						// added below.
						redo.add(group.toJson(), null);
						group.toJson();
						csoportnelkul.addAll(group.open());
						group.deSelect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				for (PCBelement element: csoportnelkul) {
					redo.add(null, element.toJson());
				}
				UndoManager.getInstance().addToUndoList(redo);
			}
		}
		// The freed elements become selected and are returned to the caller.
		for (PCBelement aujelem: csoportnelkul) {
			aujelem.select();
		}
		for (PCBelement element: PCB.pcbelementlist) {
			if (element.isSelected()) {
				element.select();
			}
		}
		return csoportnelkul;
	}

	public static void snapSelectedItemsToGrid() {
		// Kijelöltek rácsra igazítása
		if (PCB.pcbelementlist.size() > 0) {
			Step undo2 = new Step(Step.Type.MODIFY);
			// The loop bound is fixed at the starting size.
			int origmeret = PCB.pcbelementlist.size();
			for (int i = 0; i < origmeret; i++) {
				if (PCB.pcbelementlist.get(i).isSelected()) {
					// Each selected element is deselected and reselected around snapToGrid, and
					// its JSON before the snap is paired with its JSON after.
					JSONObject magregi = PCB.pcbelementlist.get(i).toJson();
					PCB.pcbelementlist.get(i).deSelect();
					PCB.pcbelementlist.get(i).select();

					PCB.pcbelementlist.get(i).snapToGrid();

					PCB.pcbelementlist.get(i).deSelect();
					PCB.pcbelementlist.get(i).select();
					undo2.add(magregi, PCB.pcbelementlist.get(i).toJson());
				}
			}
			// The step is pushed whenever the list is non-empty, even if no element was selected.
			UndoManager.getInstance().addToUndoList(undo2);
		}
	}

	public static void deleteSingleItem(PCBelement single, boolean addtoundo) {
		// The element's JSON is taken before delete. With addtoundo false, the element is removed
		// without an undo entry; it leaves the list either way.
		Step undo = new Step(Step.Type.REMOVE);
		undo.add(single.toJson(), null);
		single.deSelect();
		single.delete();
		if (addtoundo) {
			UndoManager.getInstance().addToUndoList(undo);
		}
		PCB.pcbelementlist.remove(single);
	}

	public static void deleteSelectedItems() {
		if (PCB.pcbelementlist.size() > 0) {
			Step undo = new Step(Step.Type.REMOVE);

			// Selected items are collected first and removed in a second loop, because removing
			// from the list inside its own for-each would throw ConcurrentModificationException.
			List<PCBelement> selected = new ArrayList<PCBelement>();
			// 1.: Visszavonás lista
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {
					selected.add(element);
					undo.add(element.toJson(), null);
				}
			}
			// 2.: Törlés
			for (PCBelement element: selected) {
				element.deSelect();
				element.delete();
				PCB.pcbelementlist.remove(element);
			}
			UndoManager.getInstance().addToUndoList(undo);
		}
	}

	// dx és dy távolsággal mozgatjuk a kijelölteket
	public static void MoveSelectedItems(float dx, float dy) {
		if (PCB.pcbelementlist.size() > 0) {
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {
					// Only offsets the elements. No undo step is recorded here; kijeloltmozgatokez
					// records the before and after of applyMovements.
					element.moveWithOffset(dx, dy);
				}
			}
		}
	}

	public static void kijeloltmozgatokez() {
		if (PCB.pcbelementlist.size() > 0) {
			Step undo3;
			// When isDuplcation is set, the commit is recorded as an ADD step, otherwise as a
			// MODIFY step.
			if (isDuplcation) {
				undo3 = new Step(Step.Type.ADD);
			} else {
				undo3 = new Step(Step.Type.MODIFY);
			}
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {
					// JSON taken before applyMovements becomes the step's old state.
					JSONObject jsonelotte = element.toJson();

					element.applyMovements();

					undo3.add(jsonelotte, element.toJson());
				}
			}
			UndoManager.getInstance().addToUndoList(undo3);
			// The flag is cleared so the next move commit is a MODIFY again.
			isDuplcation = false;
		}
	}

	// Mint a kijeloltmozgatokez, de a lépés csak akkor kerül a visszavonási listába, ha structural igaz
	public static void kijeloltmozgatokezundoredobuttoneseten(boolean structural) {
		if (PCB.pcbelementlist.size() > 0) {
			Step undo3;
			if (isDuplcation) {
				undo3 = new Step(Step.Type.ADD);
			} else {
				undo3 = new Step(Step.Type.MODIFY);
			}
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {

					JSONObject jsonelotte = element.toJson();

					element.applyMovements();

					undo3.add(jsonelotte, element.toJson());
				}
			}
			// The flag is cleared even when structural is false, in which case the step is
			// dropped.
			isDuplcation = false;
			if (structural) {
				UndoManager.getInstance().addToUndoList(undo3);
			}
		}
	}

	public static ArrayList<PCBelement> getSelectedElementList() {
		ArrayList<PCBelement> selected = new ArrayList<PCBelement>();
		if (PCB.pcbelementlist.size() > 0) {
			for (PCBelement element: PCB.pcbelementlist) {
				if (element.isSelected()) {
					selected.add(element);
				}
			}
		}
		return selected;
	}

	public static void selectElements(ArrayList<PCBelement> kijelolendok) {
		if (PCB.pcbelementlist.size() > 0) {
			for (PCBelement element: kijelolendok) {
				element.select();
			}
		}
	}

	public static void deSelectElements(ArrayList<PCBelement> kijelolentek) {
		if (PCB.pcbelementlist.size() > 0) {
			for (PCBelement element: kijelolentek) {
				element.deSelect();
			}
		}
	}

	// A kijelölt elemek duplikálása
	public static void duplicateSelectedItems() {
		// Selected items are copied to JSON first, so copies added during the loop are never
		// visited as sources.
		List<JSONObject> selectedAsJson = new ArrayList<JSONObject>();
		// a kijelölt elemek JSON másolata
		for (PCBelement element: PCB.pcbelementlist) {
			if (element.isSelected()) {
				selectedAsJson.add(element.toJson());
			}
		}
		// With nothing selected, the method returns before any toast or step.
		if (selectedAsJson.size() <= 0) {
			return; 
		}
		// toast
		deSelectAllItems();
		// Toast such as "<duplicated> 3 <items>", choosing the plural when more than one item was
		// copied.
		Ertesito.ShortToastotDob(EditorBaseActivity.getContext(),
			EditorActivity.getActivity().getString(R.string.duplicated) + " " +
					Integer.toString(selectedAsJson.size()) +
				((selectedAsJson.size() > 1) ? " " + EditorActivity.getActivity().getString
						(R.string.selector_toast_items) : " " + EditorActivity.getActivity().getString(R.string.selector_toast_item)));

		// elkészül a undo/redo elem, ehhez a selectedAsJson -t használjuk
		EstimationManager.newInstance(selectedAsJson.size(), EditorActivity.getActivity().getString(R.string.selector_toast_duplicating_elements));
		Step duplicateStep = new Step(Step.Type.ADD);
		int processed = 0;

		for (JSONObject elementJson: selectedAsJson) {
			processed += 1;
			// Progress is updated every tenth element. With 25 elements, updates happen at 10 and
			// 20, and finish closes the progress.
			if (processed % 10 == 0) {
				EstimationManager.getInstance().update(processed);
			}

			// Each copy is rebuilt from JSON and given a new UUID, so it does not share identity
			// with its source.
			PCBelement element = PCBElementFactory.createElement(elementJson);

			element.generateNewUuid();

			// Copies lose all connections and start unconnected.
			if (element instanceof Connectable) {
				((Connectable) element).removeAllConnections();
			}

			if (element instanceof ConnectableContainer) {
				((ConnectableContainer) element).removeAllConnections();

			}

			element.add(); // PCB -hez hozzáadjuk
			duplicateStep.add(null, element.toJson());
			// Only the copies end up selected, because the originals were deselected above.
			element.select();
		}

		// Csak akkor kerül a lépés a visszavonási listába, ha volt duplikált elem
		if (processed > 0) {
			UndoManager.getInstance().addToUndoList(duplicateStep);
		}

		EstimationManager.getInstance().finish();
		// Returns the HUD to selection mode.
		PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
	}

	public static void kijeloltekforgatasa() {
		List<PCBelement> selected = getSelectedElementList();
		// All items turn about the center of the selection's bounding rectangle by
		// PCB.forgatasszog, so they keep their relative layout.
		ContainerRectangle mostkeszult = SelectionHelper.getContainerRectangleForSelection(selected);

		Step undo2;
		undo2 = new Step(Step.Type.MODIFY);
		for (PCBelement element: selected) {
			JSONObject aregi = element.toJson();
			if (element.isSelected()) {
				element.deSelect();
			}
			element.forgat(mostkeszult.getCenterPoint().getX(), mostkeszult.getCenterPoint().getY(), PCB.forgatasszog);
			undo2.add(aregi, element.toJson());
			element.select();
		}
		UndoManager.getInstance().addToUndoList(undo2);
	}

	public static void mirrorHorizontal() {
		mirrorHorizontal(true);
	}

	/**
	 * With addsteptoundo false, the mirror is applied but no undo entry is added.
	 */
	public static void mirrorHorizontal(boolean addsteptoundo) {
		List<PCBelement> selected = getSelectedElementList();
		ContainerRectangle mostkeszult = SelectionHelper.getContainerRectangleForSelection(selected);

		Step undo2;
		undo2 = new Step(Step.Type.MODIFY);
		for (PCBelement element: selected) {
			JSONObject aregi = element.toJson();
			// Each element mirrors about the Y of the bounding rectangle center.
			element.mirrorHorizontal(mostkeszult.getCenterPoint().getY());
			undo2.add(aregi, element.toJson());
			element.select();
		}
		if (addsteptoundo) {
			UndoManager.getInstance().addToUndoList(undo2);
		}
	}

	public static void mirrorVertical() {
		mirrorVertical(true);
	}

	public static void mirrorVertical(boolean addsteptoundo) {
		List<PCBelement> selected = getSelectedElementList();
		ContainerRectangle mostkeszult = SelectionHelper.getContainerRectangleForSelection(selected);

		Step undo2;
		undo2 = new Step(Step.Type.MODIFY);
		for (PCBelement element: selected) {
			JSONObject aregi = element.toJson();
			// Each element mirrors about the X of the bounding rectangle center.
			element.mirrorVertical(mostkeszult.getCenterPoint().getX());
			undo2.add(aregi, element.toJson());
			element.select();
		}
		if (addsteptoundo) {
			UndoManager.getInstance().addToUndoList(undo2);
		}
	}

	/**
	 * Az elsõ kijelölt elemet keresi, amelynek töréspontja van az adott helyen,
	 * és megjegyzi azt a töréspont sorszámával együtt.
	 */
	public static boolean pontokmegkeres(float x, float y, boolean vegigkergeti) {
		if (PCB.pcbelementlist.size() > 0) {
			// Selected elements are checked in list order, and the first one with a breakpoint at
			// the point wins. vegigkergeti is passed through to hasBreakPoint.
			for (int i = 0; i < PCB.pcbelementlist.size(); i++) {
				if (PCB.pcbelementlist.get(i).isSelected()) {
					if (PCB.pcbelementlist.get(i).hasBreakPoint(x, y, vegigkergeti)) {
						setModositando(PCB.pcbelementlist.get(i));
						modositandosorszam = PCB.pcbelementlist.get(i).getNumberofBreakPoint(x, y);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Needs an earlier pontokmegkeres that returned true, since it works on the remembered element
	 * and index.
	 */
	public static void modositandomodosit(float x, float y) {
		PcbLog.d(LOGTAG, "modositandomodosit: sorszam:" + modositandosorszam);
		modositando.deSelect();
		try {
			if (modositandosorszam >= 0) {
				// Pixel coordinates are converted to metric units before the breakpoint moves.
				modositando.modifyBreakPoint(modositandosorszam, PCB.pixelToMetric(x), PCB.pixelToMetric(y));
			}
		} catch (Exception e) {
		}
		modositando.select();
	}
	
	/**
	 * Matches by exact class name, so subclasses don't count. When a selected element's class
	 * differs and it is a group, its contents are searched with getContainedElementByType.
	 */
	public static boolean vanAkijeloltekKozottIlyen(Class classik)
	{
		for (PCBelement e : PCB.pcbelementlist)
		{
			if(e.isSelected())
				if(classik.getName().equals(e.getClass().getName()))
					return true;
				else if(e instanceof ElementGroup)
				{
					ElementGroup group = (ElementGroup)e;
					e = group.getContainedElementByType(classik);
					if (e != null) return true;
				}
		}
		
		return false;
	}
	
	/**
	 * Same matching as vanAkijeloltekKozottIlyen, but it keeps scanning; the last match in list
	 * order is returned, and for a group that is the contained element.
	 */
	public static PCBelement getLastElementFromType(Class classik) 
	{
		PCBelement lastElement = null;
		
		for (PCBelement e : PCB.pcbelementlist) {
			if(e.isSelected())
				if(classik.getName().equals(e.getClass().getName()))
					lastElement = e;
				else if(e instanceof ElementGroup)
				{
					ElementGroup group = (ElementGroup)e;
					e = group.getContainedElementByType(classik);
					if(e != null) lastElement = e;
				}
		}
		
		return lastElement;
	}
	
	public static void modifySelectedItems(PCBelement element) {

		// The template element's class picks which selected elements change.
		List<PCBelement> selectedElements = SelectionHelper.getAllSelectedElementsOrElementGroupByType(element.getClass());

		if (selectedElements.isEmpty()) {
			return;
		}
		
		ArrayList<PCBelement> collector = new ArrayList<>();

		Step undo = new Step(Step.Type.MODIFY);
		for (PCBelement selectedElement : selectedElements) {
			// Each target is removed, takes values from the template through
			// mapValuesForModification, and is added again. Its old JSON is taken first for the
			// undo pair.
			JSONObject oldJson = selectedElement.toJson();
			selectedElement.deSelect();
			selectedElement.delete();
			PCB.pcbelementlist.remove(selectedElement);
			selectedElement.mapValuesForModification(element);
			selectedElement.add();
			collector.add(selectedElement);
			undo.add(oldJson, selectedElement.toJson());
		}

		UndoManager.getInstance().addToUndoList(undo);
		// Items are reselected only after all of them have been rebuilt.
		for (PCBelement pcBelement : collector) {
			pcBelement.select();
		}
	}

	public static int getNumberOfSelectedText()
	{
		return SelectionHelper.getAllSelectedElementsByTypeFromList(PCB.pcbelementlist, MetricText.class).size();
	}

	/**
	 * Returns the first selected text in list order, or null.
	 */
	public static MetricText getSelectedText()
	{
		MetricText result = null;
		
		for (PCBelement element : PCB.pcbelementlist) {
			if (element.isSelected() && element instanceof MetricText) {
				result = (MetricText) element;
				break;
			}
		}
		
		return result;
	}
	
	public static PCBelement getModositando() {
		return modositando;
	}

	public static void setModositando(PCBelement modositando2) {
		Selector.modositando = modositando2;
	}

	public static boolean isAlphaspritevisible() {
		if (null != alphasprite && alphasprite.isVisible()) {
			return true;
		}
		return false;
	}
	
	public static MetricKoordinata getLastCoordFromElementList()
	{
		return SelectionHelper.getLastCoordFromElementList(PCB.pcbelementlist);
	}
	
	public static MetricKoordinata getLastCoordFromSelectedElements() {
		return SelectionHelper.getLastCoordFromSelectedElements(getSelectedElementList());
	}

	/**
	 * Flattens one level: each group is replaced by its getElemekList members, and other elements
	 * are kept as they are.
	 */
	public static ArrayList<PCBelement> getAllPCBElementsAsPrimitive() {
		ArrayList<PCBelement> primitives = new ArrayList<>();

		for (PCBelement pcBelement : PCB.pcbelementlist) {
			primitives.addAll(getAllPCBElementFromElement(pcBelement));
		}

		return primitives;
	}

	private static ArrayList<PCBelement> getAllPCBElementFromElement(PCBelement pcBelement) {

		ArrayList<PCBelement> list = new ArrayList<>();

		if (pcBelement instanceof ElementGroup) {
			list.addAll(((ElementGroup) pcBelement).getElemekList());
			return list;
		}

		list.add(pcBelement);

		return list;
	}

	private static void sendEventToAnalytics(String aEsemeny, int aSzam) {
		//Not implemented
	}

}
