/*
 * Callback passed through SdkStarter.init into AdManager; its one method receives an
 * AdConfigEntity.
 */
package com.lorbeza.lib.callback;

import com.lorbeza.lib.entity.AdConfigEntity;

public interface AdCallBack {
    void handle(AdConfigEntity adConfigEntity);
}
