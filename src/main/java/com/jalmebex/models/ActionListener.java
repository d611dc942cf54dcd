package com.jalmebex.models;

/**
 * Told which action the user chose in a prompt (1, 2, 3 ...).
 */
public interface ActionListener {

    void onAction(int action);
}
