package com.pelmeren.menu.tips.tutorial;

import java.io.Serializable;

/**
 * One slide of a tutorial chapter: its background image (a URL or asset path Picasso can load)
 * and its text.
 */
public class TutorialPageModel implements Serializable {

    private String img;
    private String text;

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
