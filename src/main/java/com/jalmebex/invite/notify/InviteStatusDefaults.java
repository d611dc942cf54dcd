/*
 * Package-private class with no members and no behavior.
 */
package com.jalmebex.invite.notify;

class InviteStatusDefaults {
}
