/*
 * Loads the bitmap textures the editor draws with into static pairs of atlas and region, which
 * other code reads directly. loadResources is the one entry point. For each pair it creates an
 * atlas on the activity's texture manager, places a PNG from the gfx/ asset folder at its top-left
 * corner, and loads the atlas. The fields stay null until that method has run, so it must be
 * called once PCB.getActivity() returns a live activity and before any sprite uses a region.
 * Several regions share one image file, but each gets its own atlas and region object.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.editor.PCB;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Betoltjuk a grafikus fajlokat
 *
 */
public class ResourceManager {

	/**
	 * Each atlas is paired with the region cut from it; sprites use the region, while the atlas
	 * holds the texture the region points into.
	 */
	public static BitmapTextureAtlas greensquareBitmapTextureAtlas;
	public static TextureRegion greensquareTextureRegion;

	public static BitmapTextureAtlas greencircleBitmapTextureAtlas;
	public static TextureRegion greencircleTextureRegion;

	public static BitmapTextureAtlas orangesquareBitmapTextureAtlas;
	public static TextureRegion orangesquareTextureRegion; 
	
	public static BitmapTextureAtlas yellowsquareBitmapTextureAtlas;
	public static TextureRegion yellowsquareTextureRegion;
	
	public static BitmapTextureAtlas whitesquareBitmapTextureAtlas;
	public static TextureRegion whitesquareTextureRegion;
	
	public static BitmapTextureAtlas graysquareBitmapTextureAtlas;
	public static TextureRegion graysquareTextureRegion;

	public static BitmapTextureAtlas bluesquareBitmapTextureAtlas;
	public static TextureRegion bluesquareTextureRegion;
	
	public static BitmapTextureAtlas pinksquareBitmapTextureAtlas;
	public static TextureRegion pinksquareTextureRegion;
	
	/**
	 * The alpha pair loads alpha.png, the one asset here whose name carries no colour or shape.
	 */
	public static BitmapTextureAtlas alphasquareBitmapTextureAtlas;
	public static TextureRegion alphasquareTextureRegion;
	
	public static BitmapTextureAtlas yellowcircleBitmapTextureAtlas;
	public static TextureRegion yellowcircleTextureRegion;	
	
	public static BitmapTextureAtlas graycircleBitmapTextureAtlas;
	public static TextureRegion graycircleTextureRegion;	
	
	public static BitmapTextureAtlas whitecircleBitmapTextureAtlas;
	public static TextureRegion whitecircleTextureRegion;	
	
	public static BitmapTextureAtlas bluecircleBitmapTextureAtlas;
	public static TextureRegion bluecircleTextureRegion;
	
	public static BitmapTextureAtlas blackcircleBitmapTextureAtlas;
	public static TextureRegion blackcircleTextureRegion;
	
	public static BitmapTextureAtlas pinkcircleBitmapTextureAtlas;
	public static TextureRegion pinkcircleTextureRegion;
	
	public static void loadResources() {		
		
		// Set before any createFromAsset call, because the file names below resolve relative to
		// this folder. It is a static setting on the shared factory, which is why
		// PCBMenuButtonBuilder.build sets the same path again.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
    	
        // Square atlases are 1 by 1 pixels, circle atlases 100 by 100, and the pink square and
        // alpha atlases 200 by 200. Each image is placed at 0,0 and has to fit inside those
        // bounds.
        ResourceManager.greensquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 1, 1);
        // The green square reads whitesquare.png, the same file as the yellow, white and blue
        // squares. Each still gets a separate atlas, so the four regions are distinct objects.
        ResourceManager.greensquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.greensquareBitmapTextureAtlas, PCB.getActivity(), "whitesquare.png", 0, 0);
        // Called after the region is created, so the image is already in the atlas when it is
        // handed to the texture manager. Without load() the region refers to a texture that is
        // never uploaded.
        ResourceManager.greensquareBitmapTextureAtlas.load();
        
        ResourceManager.greencircleBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 100, 100);
        // The green circle reads whitecircle.png, as do the yellow, gray, white and blue circles.
        ResourceManager.greencircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.greencircleBitmapTextureAtlas, PCB.getActivity(), "whitecircle.png", 0, 0);
        ResourceManager.greencircleBitmapTextureAtlas.load();
        
        ResourceManager.orangesquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 1, 1);
        // The orange square and the gray square below have image files of their own.
        ResourceManager.orangesquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.orangesquareBitmapTextureAtlas, PCB.getActivity(), "orangesquare.png", 0, 0);
        ResourceManager.orangesquareBitmapTextureAtlas.load();
        
        ResourceManager.yellowsquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 1, 1);
        ResourceManager.yellowsquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.yellowsquareBitmapTextureAtlas, PCB.getActivity(), "whitesquare.png", 0, 0);
        ResourceManager.yellowsquareBitmapTextureAtlas.load();

        ResourceManager.whitesquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 1, 1);
        ResourceManager.whitesquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.whitesquareBitmapTextureAtlas, PCB.getActivity(), "whitesquare.png", 0, 0);
        ResourceManager.whitesquareBitmapTextureAtlas.load();

        ResourceManager.graysquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 1, 1);
        ResourceManager.graysquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.graysquareBitmapTextureAtlas, PCB.getActivity(), "graysquare.png", 0, 0);
        ResourceManager.graysquareBitmapTextureAtlas.load();
        
        ResourceManager.bluesquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 1, 1);
        ResourceManager.bluesquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.bluesquareBitmapTextureAtlas, PCB.getActivity(), "whitesquare.png", 0, 0);
        ResourceManager.bluesquareBitmapTextureAtlas.load();
        
        // The pink square uses a 200 by 200 atlas rather than the 1 by 1 used by the other
        // squares.
        ResourceManager.pinksquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 200, 200);
        ResourceManager.pinksquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.pinksquareBitmapTextureAtlas, PCB.getActivity(), "pinksquare.png", 0, 0);
        ResourceManager.pinksquareBitmapTextureAtlas.load();
        
        ResourceManager.alphasquareBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 200, 200);
        ResourceManager.alphasquareTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.alphasquareBitmapTextureAtlas, PCB.getActivity(), "alpha.png", 0, 0);
        ResourceManager.alphasquareBitmapTextureAtlas.load();
        
        ResourceManager.yellowcircleBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 100, 100);
        ResourceManager.yellowcircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.yellowcircleBitmapTextureAtlas, PCB.getActivity(), "whitecircle.png", 0, 0);
        ResourceManager.yellowcircleBitmapTextureAtlas.load();        
        
        ResourceManager.graycircleBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 100, 100);
        ResourceManager.graycircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.graycircleBitmapTextureAtlas, PCB.getActivity(), "whitecircle.png", 0, 0);
        ResourceManager.graycircleBitmapTextureAtlas.load();
        
        ResourceManager.whitecircleBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 100, 100);
        ResourceManager.whitecircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.whitecircleBitmapTextureAtlas, PCB.getActivity(), "whitecircle.png", 0, 0);
        ResourceManager.whitecircleBitmapTextureAtlas.load();
        
        ResourceManager.bluecircleBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 100, 100);
        ResourceManager.bluecircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.bluecircleBitmapTextureAtlas, PCB.getActivity(), "whitecircle.png", 0, 0);
        ResourceManager.bluecircleBitmapTextureAtlas.load();
        
        ResourceManager.blackcircleBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 100, 100);
        // The black and pink circles load their own images rather than whitecircle.png.
        ResourceManager.blackcircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.blackcircleBitmapTextureAtlas, PCB.getActivity(), "blackcircle.png", 0, 0);
        ResourceManager.blackcircleBitmapTextureAtlas.load();
        
        ResourceManager.pinkcircleBitmapTextureAtlas = new BitmapTextureAtlas(PCB.getActivity().getTextureManager(), 100, 100);
        ResourceManager.pinkcircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(ResourceManager.pinkcircleBitmapTextureAtlas, PCB.getActivity(), "pinkcircle.png", 0, 0);
        ResourceManager.pinkcircleBitmapTextureAtlas.load();
	}

}
