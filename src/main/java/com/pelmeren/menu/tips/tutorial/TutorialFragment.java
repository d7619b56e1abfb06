/*
 * An empty support-library fragment with no behavior of its own.
 */
package com.pelmeren.menu.tips.tutorial;

import android.support.v4.app.Fragment;

public class TutorialFragment extends Fragment {
}
