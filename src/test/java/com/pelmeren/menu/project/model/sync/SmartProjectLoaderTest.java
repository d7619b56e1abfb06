/*
 * Tests the sort orders and name search of the SmartProjectLoader singleton. Before each test the
 * app process is reset and the loader is bound to a new MaterialListView's adapter in NORMAL
 * state. Three cards are then drawn, each tagged with a ProjectModel whose date is a day number.
 * Date order (Alpha, Gamma, beta) and name order differ, so each order can be told apart. Results
 * are read through getProjectsInCurrentView.
 */
package com.pelmeren.menu.project.model.sync;

import static org.junit.Assert.assertEquals;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.evlevo.droidpcb.AppProcess;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectCardDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The toolbar's sort orders and search (MenuActivity calls setSortOrder and filterProjects). */
@RunWith(RobolectricTestRunner.class)
public class SmartProjectLoaderTest {

    private SmartProjectLoader loader;

    @Before
    public void showThreeProjects() {
        // The reset comes before getInstance, so the loader is taken after it.
        AppProcess.reset();
        loader = SmartProjectLoader.getInstance();
        MaterialListView list = new MaterialListView(RuntimeEnvironment.getApplication());
        loader.init(list.getAdapter(), null, SmartProjectLoader.State.NORMAL);
        // as a load draws them: the full list is kept for the search
        List<Card> cards = new ArrayList<>(Arrays.asList(
                card("beta amp", 3), card("Alpha board", 1), card("Gamma relay", 2)));
        // The search filters this full list, so it must be set as well as drawn.
        loader.setListBeforeFiltering(cards);
        ProjectCardDrawer.draw(loader.getAdapter(), cards, true);
    }

    @Test
    public void sortsTheShownProjectsInFourOrders() {
        // Oldest first by default: day 1 Alpha, day 2 Gamma, day 3 beta.
        assertEquals(Arrays.asList("Alpha board", "Gamma relay", "beta amp"), shown());
        loader.setSortOrder(SmartProjectLoader.SortOrder.DATE_ZA);
        assertEquals(Arrays.asList("beta amp", "Gamma relay", "Alpha board"), shown());
        // names compare without case
        loader.setSortOrder(SmartProjectLoader.SortOrder.NAME_AZ);
        // With case counted, "Gamma" would sort before "beta", since upper-case letters come
        // first; here "beta" falls between Alpha and Gamma.
        assertEquals(Arrays.asList("Alpha board", "beta amp", "Gamma relay"), shown());
        loader.setSortOrder(SmartProjectLoader.SortOrder.NAME_ZA);
        assertEquals(Arrays.asList("Gamma relay", "beta amp", "Alpha board"), shown());
    }

    @Test
    public void searchFiltersTheWholeListByNameWithoutCaseAndKeepsTheOrder() {
        // The upper-case query still matches the lower-case "relay", and only that name.
        loader.filterProjects("RELAY");
        assertEquals(Arrays.asList("Gamma relay"), shown());
        // a wider search starts again from the whole list, not from what is shown
        loader.setSortOrder(SmartProjectLoader.SortOrder.NAME_ZA);
        // Each of the three names contains an "a", so all come back, in the NAME_ZA order set just
        // before.
        loader.filterProjects("a");
        assertEquals(Arrays.asList("Gamma relay", "beta amp", "Alpha board"), shown());
        loader.filterProjects("board");
        assertEquals(Arrays.asList("Alpha board"), shown());
    }

    private static Card card(String name, int day) {
        // Day numbers become times counted from the epoch; day 3, for example, is 259200000 ms.
        Date date = new Date(day * 86400000L);
        ProjectModel pm = new ProjectModel(null, name, "", "{}", "/", null, date, date, null, 1);
        // The ProjectModel rides on the card as its tag.
        return new Card.Builder(RuntimeEnvironment.getApplication()).setTag(pm).build();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (ProjectModel pm : loader.getProjectsInCurrentView()) {
            names.add(pm.getName());
        }
        return names;
    }
}
