/*
 * Holds the one AppResolver instance, created when this class is first initialised.
 */
package com.cmcm.quickpic.report.resolver;

class AppResolverHolder {
    static final AppResolver INSTANCE = new AppResolver();

}
