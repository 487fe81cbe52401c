/*
 * Declares callbacks that receive SDK result strings for login, payment and other events.
 */
package org.cocos2dx.cpp;

public interface IGameCallback {
    public void loginCallback(String sdkParams);
    public void payCallback(String sdkParams);
    public void commonCallback(String sdkParams);
}
