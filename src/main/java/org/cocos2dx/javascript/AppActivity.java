package org.cocos2dx.javascript;

import android.os.Bundle;

import com.dallevel.base.supergold.SuperGoldHelper;
import com.dranero.watermelon.manager.BusManager;
import com.eightbitlab.rxbus.Bus;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen. The game itself runs in the Cocos engine; this activity hands its events to the
 * app through the bus.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusManager.INSTANCE.registerBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperGoldHelper.INSTANCE.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.INSTANCE.unregister(this);
    }
}
