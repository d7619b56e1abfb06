// Stand-in for AndEngine's FontException (org.andengine.opengl.font.exception): a font could not take a letter.
package org.andengine.opengl.font.exception;

public class FontException extends RuntimeException {

    public FontException(final String pMessage) {
        super(pMessage);
    }
}
