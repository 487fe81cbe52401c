/*
 * Runs password recovery as two pages drawn from one layout and chosen by the "page" argument. The
 * account page checks that the typed username looks like an email and asks
 * PritatixSdkUserLite.sendEmail for a recovery mail. On status "1" it replaces the back stack with
 * a new instance showing "SuccessRetrieve"; result "0" opens RegisterFragment, and other answers
 * show an error toast. The success page runs a 60-second CountdownWidget cycle; when its callback
 * fires canResend is set, and a tap on the resend text sends the mail again and restarts the
 * countdown. UI work from the sendEmail callbacks is posted through runOnUiThread.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;
import java.util.regex.Pattern;

public class ForgetPasswordFragment extends Fragment {

    // 邮箱格式校验
    final String EMAIL_EXP = "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$";
    /**
     * True only between the callback firing and the next resend tap; the resend click handler
     * reads it to ignore taps while counting.
     */
    private boolean canResend = false;

    /**
     * A missing bundle or any page value other than "SuccessRetrieve" shows the account page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResUtil.getResId(getActivity(), "layout", "fragment_findpwd"),
                container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String page = bundle.getString("page");
            if ("SuccessRetrieve".equals(page)) {
                // 提交成功页面
                initSuccessRetrievePage(view);
            } else {
                // 验证账号页面
                initConfirmAccountPage(view);
            }
        } else {
            // 验证账号页面
            initConfirmAccountPage(view);
        }
        return view;
    }

    private void initConfirmAccountPage(View view) {
        getActivity().setTitle(
                ResUtil.getString(getActivity(), "lt_find_pwd_text"));
        CheckBox agree = view.findViewById(ResUtil.getResId(getActivity(),
                "id", "agree_checkbox"));
        final EditText username = view.findViewById(ResUtil.getResId(
                getActivity(), "id", "username"));
        Button confirmBtn = view.findViewById(ResUtil.getResId(getActivity(),
                "id", "confirm_account_btn"));

        // Shared handler for every answer except a status "1" reply: null gives a network-error
        // toast, result "0" opens registration, and anything else shows the message for its status
        // code.
        final Callable next = new Callable<Map>() {

            @Override
            public void call(final Map answer) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null answer is treated as a network failure.
                        if (answer == null) {
                            showToast(
                                    getActivity(),
                                    ResUtil.getString(getActivity(),
                                            "lt_network_abnormal_msg"),
                                    Toast.LENGTH_LONG);
                        } else {
                            Object result = answer.get("result");
                            // Result "0" opens RegisterFragment on its "ConfirmRegister" page with
                            // the typed username; this fragment is hidden rather than removed and
                            // the transaction is pushed, so Back returns here.
                            if ("0".equals(result)) {
                                // 跳转到注册界面
                                int placeHolder = ResUtil.getResId(getActivity(), "id",
                                        "fragment_placeholder");
                                RegisterFragment rf = new RegisterFragment();
                                Bundle args = new Bundle();
                                args.putString("page", "ConfirmRegister");
                                args.putString("username", username.getText().toString());
                                rf.setArguments(args);
                                FragmentManager fm = getFragmentManager();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                // 隐藏当前的Fragment。
                                fragmentTransaction.hide(ForgetPasswordFragment.this);
                                fragmentTransaction.add(placeHolder, rf);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                // If no string exists for the status code, the generic network
                                // message is shown instead.
                                String errorcode = String.valueOf(answer.get("status"));
                                // 加载错误码字符串资源
                                String errorcodeString = ResUtil.getErrorcodeString(getActivity(),
                                        errorcode);
                                if (TextUtils.isEmpty(errorcodeString)) {
                                    errorcodeString = ResUtil.getString(getActivity(),
                                            "lt_network_abnormal_msg");
                                }
                                showToast(getActivity(), errorcodeString, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        };

        // Checks run in order: empty name, then email format, and only then the request.
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String error = null;
                String uname = username.getText().toString();

                /* 校验格式 */
                if (TextUtils.isEmpty(uname)) {
                    error = ResUtil.getString(getActivity(), "lt_null_username_msg");
                    showToast(getActivity(), error, Toast.LENGTH_LONG);
                } else if (!Pattern.compile(EMAIL_EXP).matcher(uname)
                        .matches()) {
                    error = ResUtil.getString(getActivity(), "lt_username_no_email_msg");
                    showToast(getActivity(), error, Toast.LENGTH_LONG);
                } else {
                    /* 点击按钮，请求找回密码的邮箱链接 */
                    final Bundle args = new Bundle();
                    args.putString("username", uname);
                    PritatixSdkUserLite.sendEmail(getActivity(), uname,
                            PritatixSdkUserLite.EMAIL_FINDPWD, new Callable<Map>() {

                        @Override
                        public void call(Map answer) {
                            // getActivity is null once the fragment is detached, so the answer is
                            // dropped rather than touching a missing Activity.
                            if (getActivity() == null) {
                                // the page was left before the answer came
                            } else if (answer != null && "1".equals(answer.get("status"))) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // args carries the username so the success page can resend
                                        // to the same address.
                                        stickPage("SuccessRetrieve", args);
                                    }
                                });
                            } else {
                                // Every other answer, null included, goes to next, which posts its
                                // own UI work.
                                next.call(answer);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs a "username" argument, as set by the account page before stickPage; hides the confirm
     * section and shows the success section of the same layout.
     */
    private void initSuccessRetrievePage(View view) {
        getActivity().setTitle(
                ResUtil.getString(getActivity(), "lt_find_pwd_text"));
        final String username = getArguments().getString("username");

        LinearLayout confirmPage = view.findViewById(ResUtil.getResId(
                getActivity(), "id", "confirm_page"));
        confirmPage.setVisibility(View.GONE);
        LinearLayout successPage = view.findViewById(ResUtil.getResId(
                getActivity(), "id", "success_page"));
        successPage.setVisibility(View.VISIBLE);
        final CountdownWidget countdownWidget = successPage.findViewById(ResUtil.getResId(
                getActivity(), "id", "countdown_widget"));
        final TextView resendText = successPage.findViewById(ResUtil.getResId(
                getActivity(), "id", "resend_text"));

        // Passed to startCountdown; when called it turns the resend text blue, clickable and
        // resendable again.
        final Callable countdownCallable = new Callable<Object>() {

            @Override
            public void call(Object t) {
                // 设置标志，表明当前可以重新发送
                canResend = true;
                resendText.setTextColor(Color.parseColor("#478ce0"));
                resendText.setText(ResUtil.getString(getActivity(),
                        "lt_resend_text"));
                resendText.setClickable(true);
            }
        };

        resendText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps while a countdown is running.
                if (!canResend) {
                    // 标志标明当前正在计时
                    return;
                }
                // A null callback means the result of the resend is never reported.
                PritatixSdkUserLite.sendEmail(getActivity(), username,
                        PritatixSdkUserLite.EMAIL_FINDPWD, null);
                canResend = false;
                resendText.setTextColor(Color.GRAY);
                resendText.setText(ResUtil.getString(getActivity(),
                        "lt_resend_text1"));
                resendText.setClickable(false);
                // Restarts with the same callable, so each finished countdown re-enables resending
                // again.
                countdownWidget.startCountdown(getActivity(), 60, countdownCallable);
            }
        });

        // The first countdown starts at once because a mail was just sent before this page opened.
        countdownWidget.startCountdown(getActivity(), 60, countdownCallable);
    }

    /**
     * popBackStackImmediate with null and POP_BACK_STACK_INCLUSIVE pops every entry first, so Back
     * from the new page does not return to the account page; the new instance is then added and
     * pushed.
     */
    private void stickPage(String page, Bundle args) {
        int placeHolder = ResUtil.getResId(getActivity(), "id",
                "fragment_placeholder");
        Fragment fragment = new ForgetPasswordFragment();
        // Writes into the caller's bundle, which becomes the new fragment's arguments.
        args.putString("page", page);
        fragment.setArguments(args);
        FragmentManager fm = getFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(placeHolder, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    
    /**
     * Shows toasts centred on screen instead of at the default position.
     */
    private void showToast(Context context, CharSequence content, int duration) {
        Toast toast = Toast.makeText(context, content, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
