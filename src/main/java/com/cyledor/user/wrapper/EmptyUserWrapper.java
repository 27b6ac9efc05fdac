package com.cyledor.user.wrapper;

import com.cyledor.user.GameUserWrapper;

/**
 * User wrapper for the editions without a user SDK: every hook keeps GameUserWrapper's no-op.
 */
public class EmptyUserWrapper extends GameUserWrapper {
}
