package com.jalmebex.models.sso;

import java.util.List;

/**
 * Receives the accounts signed in through the maker's single sign-on, as SSOLoginInfoItem
 * entries; called on a worker thread.
 */
public interface SsoInfoCallback {
    void onAccountsLoaded(List list);
}
