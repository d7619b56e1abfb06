/*
 * Holds one tutorial chapter: a title and its ordered list of pages. It is Serializable so it can
 * travel in an intent extra.
 */
package com.pelmeren.menu.tips.tutorial;

import java.io.Serializable;
import java.util.List;

public class TutorialChapterModel implements Serializable {

    /**
     * The list passed in is stored and returned as is.
     */
    private List<TutorialPageModel> pagelist;

    public List<TutorialPageModel> getPagelist() {
        return pagelist;
    }

    public void setPagelist(List<TutorialPageModel> pagelist) {
        this.pagelist = pagelist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
}
