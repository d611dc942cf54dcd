/*
 * Declares an empty package-private class with no members.
 */
package com.cmcm.quickpic.report.resolver;

class AppResolverMarker {
}
