/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.cmcm.cloud.engine.binding;

class ServiceHelper
{
}
