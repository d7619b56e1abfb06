// Stand-in for AndEngine's DrawType (org.andengine.opengl.vbo): how often a buffer's data is expected to change.
package org.andengine.opengl.vbo;

public enum DrawType {
    STATIC, DYNAMIC, STREAM
}
