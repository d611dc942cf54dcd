/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cmcm.cloud.user.api.parser;

class BaseRequest {

}
