package android.support.a.a;

/**
 * Activities implement this to provide their own drawer toggle delegate.
 */
public interface DrawerToggleDelegateProvider {

    /**
     * Returns the drawer toggle delegate.
     */
    DrawerToggleDelegate getDrawerToggleDelegate();
}
