package com.zendera.module_base.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.SoundPool;

import com.zendera.module_base.BaseManager;
import com.zendera.module_base.R;

/**
 *
 * 控制播放提示音的工具类
 */

public class SoundPoolUtil {
    private static SoundPoolUtil soundPoolUtil;
    private SoundPool soundPool = new SoundPool.Builder().build();
    /**
     * Lazy singleton. The first call needs BaseManager to already hold the application context,
     * because construction loads the button sound.
     */
    public static SoundPoolUtil getInstance(){
        if (soundPoolUtil == null){
            soundPoolUtil = new SoundPoolUtil(BaseManager.INSTANCE.getApplicationContext());
        }
        return soundPoolUtil;
    }
    @SuppressLint("NewApi")
    private SoundPoolUtil(Context mContext){
        //载入音频流，返回在池中的id
        soundPool.load(mContext, R.raw.button_audio,1);//第一个参数为上下文，第二个参数为音频来源，第三个参数为优先级
    }
    /**
     * soundId is a SoundPool sound ID, not a raw resource ID. The sound plays once at full volume and
     * normal speed.
     */
    public void play(int soundId){
        //第一个参数soundID
        //第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
        //第三个参数rightVolume为右侧的音量值（范围= 0.0到1.0）
        //第四个参数priority 为流的优先级，值越大优先级高，影响当前播放音频
        //第五个参数loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放loop+1次
        //第六个参数 rate为播放的速率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
        soundPool.play(soundId,1,1,0,0,1);
    }

}
