/*
 * Builds and holds one navigation drawer that opens from the end edge of an activity. The drawer
 * has a coloured account header, three primary items, a divider and a secondary item. newInstance
 * builds the drawer on its first call, using the activity it is given, and returns that same
 * instance on every later call. getInstance only returns what already exists. showDetails opens
 * the drawer if it was built.
 */
package com.pelmeren.menu.project.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.pelmeren.menu.project.model.ProjectModel;

public class ProjectDetailDrawer {

	/**
	 * Set only by newInstance; stays null until newInstance is first called.
	 */
	private static ProjectDetailDrawer ourInstance;
	private Drawer mDrawer = null;

	private ProjectDetailDrawer(Activity activity) {
		mDrawer = createDrawer(activity);
	}

	/**
	 * Any activity passed after the first call is ignored; the returned drawer stays attached to
	 * the first activity.
	 */
	public static ProjectDetailDrawer newInstance(Activity activity) {
		if (ourInstance == null) {
			ourInstance = new ProjectDetailDrawer(activity);
		}
		return ourInstance;
	}

	/**
	 * Returns null if newInstance has not run yet.
	 */
	public static ProjectDetailDrawer getInstance() {
		return ourInstance;
	}

	/**
	 * The account header is built first because the DrawerBuilder takes it as input.
	 * withDisplayBelowStatusBar places the drawer under the status bar.
	 */
	private Drawer createDrawer(Activity activity) {

		//Create the AccountHeader
		AccountHeader headerResult = new AccountHeaderBuilder()
				.withActivity(activity)
				.withHeaderBackground(new ColorDrawable(Color.RED))
				.withTextColor(Color.GREEN)

				.build();

		//Create the Drawer
		return new DrawerBuilder()
				.withActivity(activity)
				.withDisplayBelowStatusBar(true)
				.withAccountHeader(headerResult) //set the AccountHeader we created earlier for the header
				.addDrawerItems(
						new PrimaryDrawerItem().withName("leiras01"),
						new PrimaryDrawerItem().withName("leiras02"),
						new PrimaryDrawerItem().withName("leiras"),
						new DividerDrawerItem(),
						new SecondaryDrawerItem().withName("leiras01")
				) // add the items we want to use with our Drawer
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
					// Returning false leaves the click unconsumed, so the drawer library applies
					// its default handling for every item.
					@Override
					public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
						return false;
					}
				})
				.withDrawerGravity(Gravity.END)
				.build();

	}


	public void showDetails(ProjectModel project){
		// The drawer is opened only if it exists; calling this when it is missing does nothing.
		if(mDrawer!=null)
			mDrawer.openDrawer();
	}

}
