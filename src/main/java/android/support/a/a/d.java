package android.support.a.a;

/**
 * Activities implement this to provide their own drawer toggle delegate.
 */
public interface d {

    /**
     * Returns the drawer toggle delegate.
     */
    c_2 a();
}
