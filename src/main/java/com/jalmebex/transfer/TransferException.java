/*
 * Checked exception for transfer failures that carries only a message.
 */
package com.jalmebex.transfer;

class TransferException extends Exception {

    public TransferException(String msg) {
        super(msg);
    }

}
