/*
 * Keeps the editor's board state in static fields shared by every caller. The state covers the
 * board size, the raster pitch, default element dimensions, the AndEngine scene whose indexed
 * child entities act as drawing layers, and one sprite batch group per color and layer. initPCB
 * builds the scene with nineteen child entities. initSpriteGroups then attaches the batch groups
 * to those children by index, so it needs both mScene and activity to be set first.
 * drawPCBasSpriteBatch puts the board sprite into child 0, and the add*SpriteTo* methods route
 * sprites into the matching group by a color code. The rest are pure helpers for rounding, raster
 * snapping, rotation, angles, distance and metric/pixel conversion.
 */
package com.evlevo.droidpcb.editor;

import android.os.Environment;

import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.ResourceManager;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.measurementutils.Crosshair;
import com.evlevo.droidpcb.measurementutils.Ruler;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.evlevo.droidpcb.pcbelemek.complexelements.SpecAlakzat;
import com.evlevo.droidpcb.pcbelemek.complexelements.Teglalap;
import com.evlevo.droidpcb.pcbelemek.utils.DynamicSpriteGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.RubberWireHandler;

import java.io.File;
import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.adt.list.SmartList;

@SuppressWarnings("deprecation")
public class PCB {
	/**
	 * Pixels per metric unit, used by metricToPixel and pixelToMetric; a board 80 units wide
	 * becomes 80 × 40 = 3200 pixels.
	 */
	private static final float MetricToPixelRatio = 40.0f;
	/**
	 * Raster pitch in metric units, used for snapping in metrikusRaszterre and for building the
	 * board texture; change it through setRasterSize so the board is redrawn.
	 */
	private static float rasterSize = 1.27f;

	/**
	 * Board width and height in metric units, read by drawPCBasSpriteBatch when it sizes the board
	 * sprite and its texture.
	 */
	private static float sizeX = 80.0f;
	private static float sizeY = 50.0f;
	/**
	 * Rotation step in degrees; initDefaultPCBValues sets it back to 45.
	 */
	public static float forgatasszog = 45f;

	/**
	 * Default pad and track dimensions in metric units; initDefaultPCBValues restores exactly
	 * these starting values.
	 */
	public static float defaultForrpontMetricKulsoD = 2.0f;
	public static float defaultForrpontMetricFuratD = 0.8f;
	public static boolean defaultForrpontIsTroughPad = false;

	public static float defaultSMDPadMetricSzelesseg = 1.34f;
	public static float defaultSMDPadMetricMagassag = 1.78f;

	public static float defaultVezetosavMetricVastagsag = 0.8f;

	public static boolean isGridRasterNeeded = true;

	/**
	 * The current board sprite, replaced each time drawPCBasSpriteBatch runs.
	 */
	private static Sprite pcbSprite;

	/**
	 * Scene whose children, addressed by index, serve as the board, element and selection layers;
	 * initPCB creates it, and every getChildByIndex call in this class depends on that layout.
	 */
	public static Scene mScene;

	public static Engine mEngine;

	/**
	 * Source of the vertex buffer object manager for the sprite groups and of localized strings;
	 * the constructors set it.
	 */
	public static SimpleBaseGameActivity activity;

	/**
	 * Circle sprite batches, each with room for 1000 sprites from one texture atlas;
	 * initSpriteGroups creates them and attaches each one to its layer entity.
	 */
	public static DynamicSpriteGroup whitecircleGroup;
	public static DynamicSpriteGroup graycircleGroup;
	public static DynamicSpriteGroup bluecircleGroup;
	public static DynamicSpriteGroup bluecircleVIAGroup;
	public static DynamicSpriteGroup greencircleGroup;
	public static DynamicSpriteGroup greencircleVIAGroup;
	public static DynamicSpriteGroup yellowcircleGroup;
	public static DynamicSpriteGroup blackcircleGroup1;
	public static DynamicSpriteGroup blackcircleGroup2;
	public static DynamicSpriteGroup blackcircleGroup3;
	public static DynamicSpriteGroup blackcircleGroup4;
	public static DynamicSpriteGroup blackcircleGroup5;

	/**
	 * Square sprite batches, filled through addSquareSpriteToSpriteGroup by color code.
	 */
	public static DynamicSpriteGroup whitesquareGroup;
	public static DynamicSpriteGroup graysquareGroup;
	public static DynamicSpriteGroup bluesquareGroup;
	public static DynamicSpriteGroup greensquareGroup;
	public static DynamicSpriteGroup yellowsquareGroup;

	/**
	 * Batches for selected items, attached to scene children 6, 6, 15 and 13 in initSpriteGroups.
	 */
	public static DynamicSpriteGroup kijeloltsquareGroup;
	public static DynamicSpriteGroup kijeloltcircleGroup;
	public static DynamicSpriteGroup kijeloltblackcircleGroup;
	public static DynamicSpriteGroup kijeloltkekcircleGroup;

	/**
	 * All placed board elements; clearPCBElement deletes each one and then empties the list.
	 */
	public static ArrayList<PCBelement> pcbelementlist = new ArrayList<PCBelement>();

	/**
	 * When false, getInputAtvaltvaHaKell and getOutputAtvaltvaHaKell convert between thousandths
	 * of an inch and the metric values used internally.
	 */
	public static boolean metricUnitKelle = true;

	/**
	 * Path of the current project file; getProjectName derives the displayed name from it.
	 */
	public static String filelocation = "none";

	/**
	 * Both constructors only overwrite the shared static activity and engine, so the latest PCB
	 * instance decides what every static method uses.
	 */
	public PCB(SimpleBaseGameActivity tempactivity, Engine tempengine) {
		PCB.activity = tempactivity;
		PCB.mEngine = tempengine;
	}

	public PCB(EditorBaseActivity tempactivity, Engine tempengine) {
		PCB.activity = tempactivity;
		PCB.mEngine = tempengine;

	}

	/**
	 * Strips the directory and then the extension, so "boards/demo.pcb" gives "demo". The default
	 * "none" has no dot, so the second substring throws, the exception is printed, and the value
	 * from the first step, "none", is returned.
	 */
	public static String getProjectName() {
		String filelocation = "";
		try {
			filelocation = PCB.filelocation.substring(PCB.filelocation
					.lastIndexOf(File.separator) + 1);
			filelocation = filelocation.substring(0, filelocation
					.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filelocation;
	}

	@Deprecated
	public static String getWorkSpaceDir() {
		File f = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
						+ "");

		return f.getAbsolutePath();
	}

	public static Scene getScene() {
		return mScene;
	}

	/**
	 * Package-private, so only code in this package can replace the shared scene.
	 */
	void setScene(Scene tempScene) {
		PCB.mScene = tempScene;
	}

	@Deprecated
	public static SimpleBaseGameActivity getActivity() {
		return activity;
	}

	void setActivity(SimpleBaseGameActivity tempactivity) {
		PCB.activity = tempactivity;
	}

	public static float getRasterSize() {
		return rasterSize;
	}

	/**
	 * Besides storing the pitch, this rebuilds the board sprite with the new raster, removes the
	 * crosshair and the ruler, and then calls PCBHUD.pozicionalozar.
	 */
	public static void setRasterSize(float rasterSize) {
		PCB.rasterSize = rasterSize;
		PCB.drawPCBasSpriteBatch();
		Crosshair.removeCrossHair();
		Ruler.remove();
		PCBHUD.pozicionalozar();
	}

	public static float getSizeX() {
		return sizeX;
	}

	/**
	 * Only stores the value; the board sprite keeps its old size until drawPCBasSpriteBatch runs
	 * again.
	 */
	public static void setSizeX(float sizeX) {
		PCB.sizeX = sizeX;
	}

	public static float getSizeY() {
		return sizeY;
	}

	public static void setSizeY(float sizeY) {
		PCB.sizeY = sizeY;
	}

	/**
	 * Scales, rounds half up and scales back, so 1.26 gives 12.6, then 13, then 1.3. Math.round on
	 * a float returns an int, so a scaled value beyond Integer.MAX_VALUE saturates.
	 */
	public static float kerekitEgyTizedesre(float number) {
		return (float) Math.round(number * 10.0f) / 10.0f;
	}

	public static float kerekitKetTizedesre(float number) {
		return (float) Math.round(number * 100.0f) / 100.0f;
	}

	/**
	 * Same rounding scheme with a factor of 10000; int saturation starts once the input passes
	 * about 214748.
	 */
	public static float kerekitNegyTizedesre(float number) {
		return (float) Math.round(number * 10000.0f) / 10000.0f;
	}

	/**
	 * With a factor of 1000000, the int from Math.round saturates for inputs above about 2147.48.
	 */
	public static float kerekitHatTizedesre(float number) {
		return (float) Math.round(number * 1000000.0f) / 1000000.0f;
	}

	/**
	 * Rotates the point (x, y) about (rx0, ry0) by theta degrees with the standard rotation
	 * matrix. Rotating (1, 0) about the origin by 90 gives x = cos90·1 − sin90·0 ≈ 0;
	 * getforgatottY gives the matching y of 1.
	 */
	public static float getforgatottX(float rx0, float ry0, float x, float y,
			double theta) {
		theta = Math.toRadians(theta);

		return (float) (rx0 + Math.cos(theta) * (x - rx0) - Math.sin(theta)
				* (y - ry0));
	}

	/**
	 * Y half of the same rotation; it must get the same arguments as getforgatottX to give a
	 * consistent point.
	 */
	public static float getforgatottY(float rx0, float ry0, float x, float y,
			double theta) {
		theta = Math.toRadians(theta);

		return (float) (ry0 + Math.sin(theta) * (x - rx0) + Math.cos(theta)
				* (y - ry0));
	}

	@Deprecated
	public static float getInputAtvaltvaHaKell(float input) {
		if (metricUnitKelle) {
			return input;
		} else {
			return input * 0.0254f;
		}
	}

	@Deprecated
	public static float getOutputAtvaltvaHaKell(float output) {
		if (metricUnitKelle) {
			return output;
		} else {
			return output / 0.0254f;
		}
	}

	/**
	 * delete must not remove the element from pcbelementlist itself, because the for-each iterator
	 * would then throw ConcurrentModificationException; the list is cleared only after every
	 * element has been deleted.
	 */
	public static void clearPCBElement() {
		if (PCB.pcbelementlist.size() > 0) {
			for (PCBelement pce : PCB.pcbelementlist) {
				pce.delete();
			}
			PCB.pcbelementlist.clear();
		}
		return;
	}

	/**
	 * Creates every batch group and attaches it to its scene child. Each anonymous subclass
	 * refills its batch from its current children on every update, so sprites added later with
	 * dynamicAttachChild are drawn without extra bookkeeping. Requires activity for the buffer
	 * manager; a missing scene only prints the exception, and the group is left unattached.
	 */
	public static void initSpriteGroups() {
		PCB.blackcircleGroup1 = new DynamicSpriteGroup(
				ResourceManager.blackcircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				// An AndEngine entity's mChildren stays null until its first child is attached, so
				// an empty group skips both drawing and submitting.
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						// The cast expects only Sprite children; any other entity type attached to
						// a group would throw ClassCastException here.
						child = (Sprite) (children.get(i));

						// Queues the child's quad into the batch; nothing reaches the GPU until
						// submit below uploads everything queued in this pass.
						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		// Black circle groups 1 to 5 go into fixed scene children 8 to 12; these indices must
		// match the children created in initPCB.
		try {
			PCB.mScene.getChildByIndex(8).attachChild(
					PCB.blackcircleGroup1);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.blackcircleGroup2 = new DynamicSpriteGroup(
				ResourceManager.blackcircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(9).attachChild(
					PCB.blackcircleGroup2);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.blackcircleGroup3 = new DynamicSpriteGroup(
				ResourceManager.blackcircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(10).attachChild(
					PCB.blackcircleGroup3);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.blackcircleGroup4 = new DynamicSpriteGroup(
				ResourceManager.blackcircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(11).attachChild(
					PCB.blackcircleGroup4);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.blackcircleGroup5 = new DynamicSpriteGroup(
				ResourceManager.blackcircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(12).attachChild(
					PCB.blackcircleGroup5);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.bluesquareGroup = new DynamicSpriteGroup(
				ResourceManager.whitesquareBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			// Colored groups find their layer through PCBLayer.getAndengineLayer rather than a
			// fixed index, so several groups of one color share one scene child.
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_KEK))
					.attachChild(PCB.bluesquareGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		(PCB.bluecircleGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		}).setUserData("5");
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_KEK))
					.attachChild(PCB.bluecircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		(PCB.bluecircleVIAGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		}).setUserData("5");
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_KEK))
					.attachChild(PCB.bluecircleVIAGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Gray circles and gray squares both go to the LAYER_SZURKE child.
		PCB.graycircleGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_SZURKE))
					.attachChild(PCB.graycircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.graysquareGroup = new DynamicSpriteGroup(
				ResourceManager.whitesquareBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_SZURKE))
					.attachChild(PCB.graysquareGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.greencircleGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_ZOLD))
					.attachChild(PCB.greencircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The green VIA group is filled by no method in this class, unlike greencircleGroup, which
		// addCircleSpriteToSpriteGroup fills for code 2.
		PCB.greencircleVIAGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_ZOLD))
					.attachChild(PCB.greencircleVIAGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.greensquareGroup = new DynamicSpriteGroup(
				ResourceManager.whitesquareBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_ZOLD))
					.attachChild(PCB.greensquareGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.yellowcircleGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_SARGA))
					.attachChild(PCB.yellowcircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.yellowsquareGroup = new DynamicSpriteGroup(
				ResourceManager.whitesquareBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_SARGA))
					.attachChild(PCB.yellowsquareGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.whitecircleGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_FEHER))
					.attachChild(PCB.whitecircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.whitesquareGroup = new DynamicSpriteGroup(
				ResourceManager.whitesquareBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(
					PCBLayer.getAndengineLayer(PCBLayer.Layer.LAYER_FEHER))
					.attachChild(PCB.whitesquareGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Selected squares and selected circles share scene child 6.
		PCB.kijeloltsquareGroup = new DynamicSpriteGroup(
				ResourceManager.whitesquareBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(6).attachChild(
					PCB.kijeloltsquareGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.kijeloltcircleGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(6).attachChild(
					PCB.kijeloltcircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Selected black circles go to child 15 and selected blue circles to child 13, separate
		// from the child 6 that holds the other selection groups.
		PCB.kijeloltblackcircleGroup = new DynamicSpriteGroup(
				ResourceManager.blackcircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(15).attachChild(
					PCB.kijeloltblackcircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PCB.kijeloltkekcircleGroup = new DynamicSpriteGroup(
				ResourceManager.whitecircleBitmapTextureAtlas, 1000,
				PCB.activity.getVertexBufferObjectManager()) {
			@Override
			protected final void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					int childCount = children.size();
					Sprite child;

					for (int i = 0; i < childCount; i++) {
						child = (Sprite) (children.get(i));

						this.drawWithoutChecks(child);
					}

					this.submit();
				}
			}

			@Override
			protected final boolean onUpdateSpriteBatch() {
				return false;
			}
		};
		try {
			PCB.mScene.getChildByIndex(13).attachChild(
					PCB.kijeloltkekcircleGroup);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the scene with a new one, which drops everything attached to the old scene;
	 * initSpriteGroups and drawPCBasSpriteBatch must run again afterwards to repopulate it.
	 */
	public static void initPCB() {
		// Növekszik a z index

		mScene = new Scene();
		// Child 0 receives the board sprite in drawPCBasSpriteBatch, so it is drawn beneath every
		// later child.
		mScene.attachChild(new Entity());

		mScene.attachChild(new Entity());

		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());
		mScene.attachChild(new Entity());

		// The nineteenth child, index 18, is created here and hidden right away.
		mScene.attachChild(new Entity());

		mScene.getChildByIndex(0 + 18).setVisible(false);

		// Children 1 to 5 each get one nested entity, so each of them starts with a child at index
		// 0.
		mScene.getChildByIndex(0 + 1).attachChild(new Entity()); 
		mScene.getChildByIndex(0 + 2).attachChild(new Entity()); 
		mScene.getChildByIndex(0 + 3).attachChild(new Entity()); 
		mScene.getChildByIndex(0 + 4).attachChild(new Entity()); 
		mScene.getChildByIndex(0 + 5).attachChild(new Entity()); 
		mScene.setBackground(new Background(LayerColor.HATTERSZIN));
		// Hands the same scene to PCBBaseElement; after each rebuild it must be given the new
		// scene again, or elements would attach to the old one.
		PCBBaseElement.setScene(PCB.mScene);
	}

	/**
	 * Restores this class's defaults together with the static drawing defaults of the circle,
	 * rectangle, shape and text classes, then makes layer 2 active and shows every layer.
	 */
	public static void initDefaultPCBValues() {

		forgatasszog = 45f;
		defaultForrpontMetricKulsoD = 2.0f;
		defaultForrpontMetricFuratD = 0.8f;
		defaultForrpontIsTroughPad = false;
		defaultSMDPadMetricSzelesseg = 1.34f;
		defaultSMDPadMetricMagassag = 1.78f;
		defaultVezetosavMetricVastagsag = 0.8f;
		MetricCircle.defMetricSugar = 5f;
		MetricCircle.defKezdoszog = 0f;
		MetricCircle.defBefszog = 360f;
		MetricCircle.defIsFilled = false;
		Teglalap.isFilled = false;
		SpecAlakzat.isFilled = false;
		SpecAlakzat.rays = false;
		SpecAlakzat.poligonszam = 5;
		SpecAlakzat.poligonMetricSugar = 5f;
		MetricText.isAutoNumbered = false;
		MetricText.numberCount = 0;
		MetricText.stszoveg = "TEXT";
		MetricText.strotation = 0f;
		MetricText.stmagassag = 1.5f;
		PCBLayer.setAktivLayer(2);
		PCBLayer.setAllLayerVisible();

	}

	/**
	 * Shows a progress dialog while the board texture is fetched. The old sprite is detached and
	 * disposed only while it is visible. A new sprite sized from the board dimensions is then
	 * attached to scene child 0.
	 */
	public static void drawPCBasSpriteBatch() {
		Ertesito.showProgressDialog(EditorBaseActivity.getContext(), activity
				.getString(R.string.loading_textures));
		if (pcbSprite != null && pcbSprite.isVisible()) {
			pcbSprite.detachChildren();
			pcbSprite.detachSelf();
			pcbSprite.dispose();

		}

		// The texture comes from PCBBoardTextureManager for the current size and raster, so a new
		// raster pitch gives a new texture.
		TextureRegion spritereg = PCBBoardTextureManager.getInstance()
				.getActualTextureRegion(getSizeX(), getSizeY(), getRasterSize());

		// The size is converted to pixels, so an 80 × 50 board becomes a 3200 × 2000 pixel sprite
		// at the origin.
		pcbSprite = new Sprite(0, 0, PCB.metricToPixel(getSizeX()),
				PCB.metricToPixel(getSizeY()), spritereg, mEngine
						.getVertexBufferObjectManager());

		PCB.mScene.getChildByIndex(0)
				.attachChild(pcbSprite);
		Ertesito.stopProgressDialog(EditorBaseActivity.getContext());
	}

	/**
	 * Snaps to the nearest multiple of the raster pitch: with 1.27, an input of 3.0 gives 3.0 /
	 * 1.27 ≈ 2.36, which rounds to 2, and the result is 2.54.
	 */
	public static float metrikusRaszterre(float input) {
		return PCB.rasterSize * (Math.round((input / PCB.rasterSize)));
	}

	/**
	 * Same snapping against a caller-given pitch: 25 with a pitch of 10 gives 2.5, Math.round
	 * rounds half up to 3, and the result is 30. A pitch of 0 yields NaN or infinity, and
	 * Math.round turns those into 0 or the int limits.
	 */
	public static float pixelRaszterre(float input, float localraster) {
		return localraster * (Math.round((input / localraster)));
	}

	/**
	 * Snaps both coordinates independently to the global raster and returns a new
	 * MetricKoordinata, leaving the input unchanged.
	 */
	public static MetricKoordinata getRaszterreigazitottPont(
			MetricKoordinata input) {

		return new MetricKoordinata(metrikusRaszterre(input.getX()),
				metrikusRaszterre(input.getY()));
	}
	
	

	/**
	 * Direction from the first point to the second in degrees, between −180 and 180; from (0, 0)
	 * to (0, 1) it gives 90.
	 */
	public static float szog(float x1, float y1, float x2, float y2) {
		return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
	}

	/**
	 * Euclidean distance; (0, 0) to (3, 4) gives 5.
	 */
	public static float tavolsag(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Records the flag in PCBLayer and then applies it to the layer's scene child and its drill
	 * layer. A hidden layer is shrunk to scale 0 and moved to (−1000, −1000) instead of having its
	 * visible flag cleared; showing it restores scale 1 and position (0, 0). The rubber wire
	 * handler is notified after both cases.
	 */
	public static void setLayerVisible(boolean isVisible, int pcbLayer) {
		PCBLayer.setVisible(pcbLayer, isVisible);
		int layernumber = PCBLayer.getAndengineLayerByPCBLayer(pcbLayer);

		if (isVisible) {
			PCB.mScene.getChildByIndex(layernumber).setScale(1.0f, 1.0f);
			PCB.mScene.getChildByIndex(
					PCBLayer.getDrillLayerByLayerNumber(layernumber)).setScale(
					1.0f, 1.0f);

			PCB.mScene.getChildByIndex(layernumber).setPosition(0, 0);
			PCB.mScene.getChildByIndex(
					PCBLayer.getDrillLayerByLayerNumber(layernumber))
					.setPosition(0, 0);
		} else {
			PCB.mScene.getChildByIndex(layernumber).setScale(0, 0);
			PCB.mScene.getChildByIndex(
					PCBLayer.getDrillLayerByLayerNumber(layernumber)).setScale(
					0, 0);

			PCB.mScene.getChildByIndex(layernumber).setPosition(-1000, -1000);
			PCB.mScene.getChildByIndex(
					PCBLayer.getDrillLayerByLayerNumber(layernumber))
					.setPosition(-1000, -1000);
		}

		RubberWireHandler.getInstance().notifyLayerVisibilityChanged();
	}

	/**
	 * The field is overwritten with the group that dynamicAttachChild returns, so code that needs
	 * the group must read the field again rather than keep an earlier reference.
	 */
	public static void addSquareSpriteToSelectedGroup(final Sprite listitem) {
		final Sprite toAdd = listitem;
		PCB.kijeloltsquareGroup = PCB.kijeloltsquareGroup
				.dynamicAttachChild(PCB.kijeloltsquareGroup, toAdd);
	}

	public static void addBreakPointCircleSpriteToSelectedGroup(
			final Sprite listitem) {
		final Sprite toAdd = listitem;
		PCB.kijeloltkekcircleGroup = PCB.kijeloltkekcircleGroup
				.dynamicAttachChild(PCB.kijeloltkekcircleGroup, toAdd);
	}

	/**
	 * Codes outside 1 to 5 reach the default branch, and the sprite is added to no group.
	 */
	public static void addSquareSpriteToSpriteGroup(final Sprite listitem,
			final int color) {
		// 1:kek 2:zold 3:szurke 4:sarga 5:feher
		final Sprite toAdd = listitem;

		switch (color) {
		case 1:
			PCB.bluesquareGroup = PCB.bluesquareGroup
					.dynamicAttachChild(PCB.bluesquareGroup, toAdd);
			break;
		case 2:
			PCB.greensquareGroup = PCB.greensquareGroup
					.dynamicAttachChild(PCB.greensquareGroup, toAdd);
			break;
		case 3:
			PCB.graysquareGroup = PCB.graysquareGroup.dynamicAttachChild(
					PCB.graysquareGroup, toAdd);
			break;
		case 4:

			PCB.yellowsquareGroup = PCB.yellowsquareGroup.dynamicAttachChild(
					PCB.yellowsquareGroup, toAdd);
			break;
		case 5:
			PCB.whitesquareGroup = PCB.whitesquareGroup.dynamicAttachChild(
					PCB.whitesquareGroup, toAdd);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the five plain circle groups can be reached from here; neither VIA group nor any
	 * selection group is.
	 */
	public static void addCircleSpriteToSpriteGroup(final Sprite listitem,
			final int color) {
		// 1:kek 2:zold 3:szurke 4:sarga 5:feher

		final Sprite toAdd = listitem;
		switch (color) {
		case 1:
			PCB.bluecircleGroup = PCB.bluecircleGroup.dynamicAttachChild(
					PCB.bluecircleGroup, toAdd);
			break;
		case 2:
			PCB.greencircleGroup = PCB.greencircleGroup.dynamicAttachChild(
					PCB.greencircleGroup, toAdd);
			break;
		case 3:
			PCB.graycircleGroup = PCB.graycircleGroup.dynamicAttachChild(
					PCB.graycircleGroup, toAdd);
			break;
		case 4:
			PCB.yellowcircleGroup = PCB.yellowcircleGroup.dynamicAttachChild(
					PCB.yellowcircleGroup, toAdd);
			break;
		case 5:
			PCB.whitecircleGroup = PCB.whitecircleGroup.dynamicAttachChild(
					PCB.whitecircleGroup, toAdd);
			break;
		default:
			break;
		}
	}

	/**
	 * Multiplies by 40, so the raster pitch of 1.27 becomes 50.8 pixels.
	 */
	public static float metricToPixel(float metricunit) {
		return metricunit * PCB.MetricToPixelRatio;
	}

	/**
	 * Divides by 40, so 100 pixels become 2.5 metric units.
	 */
	public static float pixelToMetric(float pixelunit) {
		return pixelunit / PCB.MetricToPixelRatio;
	}

	/**
	 * Integer identifiers for editor modes; values 0 to 14 are consecutive, while MOZGATAS_MOD and
	 * MODOSITAS_MOD sit apart at 32 and 33, so a new mode must not reuse any of these numbers.
	 */
	public static final class PCBMODE {
		public static final int NEZOKE_MOD = 0;
		public static final int FORRPONT_MOD = 1;
		public static final int VEZETOSAV_MOD = 2;
		public static final int KIJELOLES_MOD = 3;
		public static final int SMDPAD_MOD = 4;
		public static final int TEXT_MOD = 5;
		public static final int TERULET_MOD = 6;
		public static final int MAKRO_MOD = 7;
		public static final int VONALZO_MOD = 8;
		public static final int KOR_MOD = 9;
		public static final int NEGYZET_MOD = 10;
		public static final int TESZT_MOD = 11;
		public static final int LEGKOTES_MOD = 12;
		public static final int AUTOROUTE_MOD = 13;
		public static final int SPEC_ALAKZAT_MOD = 14;
		public static final int MOZGATAS_MOD = 32;
		public static final int MODOSITAS_MOD = 33;
	}

}
