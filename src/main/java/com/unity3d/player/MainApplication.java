/*
 * Chooses a channel implementation from GameConst.ChannelName when the process starts and runs its
 * MainAppInit with this application; other code reads it back through getMyChannel.
 */
package com.unity3d.player;

import Channel.Ixdevel.IxdevelChannel;
import Channel.ChannelBase;

import com.u8.sdk.U8Application;

import common.GameConst;

public class MainApplication extends U8Application {

    final static private String TAG = "koudaizz_MainApp";

    ChannelBase myChannel;
    /**
     * Only "ixdevel" and "Newcaohua" produce a channel. Any other name returns null.
     */
    private ChannelBase CreateChannelInstance(String channelName)
    {
        ChannelBase result = null;
        switch(channelName)
        {
            case "ixdevel":
            {
                result = new IxdevelChannel("ixdevel");
            }break;
            case "Newcaohua":{
                result = new IxdevelChannel("Newcaohua");
            }break;
        }

        return result;
    }

    public ChannelBase getMyChannel() {
        return myChannel;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        myChannel = CreateChannelInstance(GameConst.ChannelName);//设置渠道
        // ChannelName must match one of the two cases above; any other name leaves myChannel null
        // and this call throws NullPointerException.
        myChannel.MainAppInit(this);
    }
}
