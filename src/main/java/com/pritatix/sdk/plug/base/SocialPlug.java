package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 社交扩展插件基类（分享、邀请、排行榜、成就）
 */
public abstract class SocialPlug extends PlugBase{

    /**
     * 分享
     */
    public void share(String info, Callable<String> callback){
        // The default does nothing and never invokes callback; subclasses override only the
        // actions they support.
        return;
    }

    /**
     * 发送请求（如好友邀请请求）
     */
    public void request(String info, Callable<String> callback){
        return;
    }

    /**
     * 邀请
     */
    public void invite(String info, Callable<String> callback){
        return;
    }

    /**
     * 提交排行榜分数
     */
    public void submitScore(String leaderboardId, long score){
        return;
    }

    /**
     * 显示排行榜
     */
    public void showLeaderboards(Activity activity){
        return;
    }

    /**
     * 解锁成就
     */
    public void unlockAchievement(String achievementId, int steps){
        return;
    }

    /**
     * 显示成就
     */
    public void showAchievements(Activity activity){
        return;
    }

    @Override
    public String getPlugType() {
        // One type key shared by every social plugin subclass.
        return "SocialPlug";
    }
}
