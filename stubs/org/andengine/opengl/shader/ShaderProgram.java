// Stand-in for AndEngine's ShaderProgram (org.andengine.opengl.shader): a shader a shape may be given. Unused
// without OpenGL.
package org.andengine.opengl.shader;

public class ShaderProgram {
}
