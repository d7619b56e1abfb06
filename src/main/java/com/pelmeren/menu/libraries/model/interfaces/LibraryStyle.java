package com.pelmeren.menu.libraries.model.interfaces;

/**
 * Implemented by models whose image bytes may have to be rebuilt from another stored form.
 */
public interface LibraryStyle {
    /*
    fills the model's byte[] imageData from its stored image representation
     */
    void updateImageDataFromImage();
}
