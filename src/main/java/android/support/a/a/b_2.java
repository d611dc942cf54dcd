/*
 * Declares an empty package-private class with no fields or methods.
 */
package android.support.a.a;

class b_2 {

}
