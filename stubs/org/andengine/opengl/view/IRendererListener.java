// Stand-in for AndEngine's IRendererListener (org.andengine.opengl.view): told when the render surface appears and
// changes size.
package org.andengine.opengl.view;

public interface IRendererListener {

    void onSurfaceCreated(RenderSurfaceView pRenderSurfaceView);

    void onSurfaceChanged(RenderSurfaceView pRenderSurfaceView, int pWidth, int pHeight);
}
