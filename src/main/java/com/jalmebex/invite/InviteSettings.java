/*
 * Declares no members; it holds no settings or behavior of its own.
 */
package com.jalmebex.invite;

public class InviteSettings {
}
