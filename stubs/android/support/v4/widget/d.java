/*
 * Stands in for the drawer listener of the support library's DrawerLayout, under the short name
 * (android.support.v4.widget.d) that the project's drawer toggle implements. The support library
 * on the class path (r7) has no DrawerLayout, and no registry here serves one.
 */
package android.support.v4.widget;

import android.view.View;

/**
 * Told by {@link DrawerLayout} how its drawer moves.
 */
public interface d {

    /**
     * The drawer has settled fully open.
     */
    void a(View drawerView);

    /**
     * The drawer moved; slideOffset runs from 0 (closed) to 1 (open).
     */
    void a(View drawerView, float slideOffset);

    /**
     * The drawer's motion state changed to newState: 0 idle, 1 dragged by the user, 2 settling.
     * closedAtStart tells whether the drawer was fully closed when this motion began, so it is
     * true while a closed drawer starts to open.
     */
    void a(View drawerView, boolean closedAtStart, int newState);

    /**
     * The drawer has settled fully closed.
     */
    void b(View drawerView);
}
