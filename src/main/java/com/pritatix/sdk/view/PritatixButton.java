/*
 * A button that, on every tap, asks the SDK singleton to open its login dialog, passing null as
 * the login call's only argument.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pritatix.sdk.PritatixSDK;

/**
 * 点击可唤出雷霆登录框的按钮。
 */
public class PritatixButton extends Button {

    /**
     * Only this two-argument constructor exists, the one Android uses when inflating the view from
     * XML, so the click listener is set at creation.
     */
    public PritatixButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置点击后唤出登录框
        setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PritatixSDK.getInstance().pritatixLogin(null);
                    }
                });
    }
}
