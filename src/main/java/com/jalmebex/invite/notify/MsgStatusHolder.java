/*
 * Eagerly creates the single MsgStatusStore when this class loads.
 */
package com.jalmebex.invite.notify;

class MsgStatusHolder {
    public static MsgStatusStore instance = new MsgStatusStore();
}
