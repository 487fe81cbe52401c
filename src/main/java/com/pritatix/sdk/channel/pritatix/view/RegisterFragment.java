/*
 * Runs an email registration flow in three steps, each one a new instance of this fragment chosen
 * by the "page" argument. The first step checks that the terms are accepted and that the username
 * is an email, then pushes the password step with the username. The password step validates and
 * encrypts the password, builds an encrypted cookie, and calls emailRegister. On status "1",
 * stickPage clears the back stack and shows the success step, which runs a countdown before
 * allowing the activation email to be resent. The terms link opens an asset HTML page in
 * SdkActivity, preferring a file for the device language.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ResUtil;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment {
    //确认账号页，输入email；确认注册页，输入密码；注册成功页，重新发送激活邮件
    final String EMAIL_EXP = "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$";
    /**
     * Allows 6 to 32 letters, digits or underscores; "abc12" (5 chars) and "pass word" (space)
     * both fail.
     */
    final String PWD_EXP = "^\\w{6,32}$";
    /**
     * Shared by the countdown callback, which sets it true, and the resend click, which sets it
     * back to false, so each countdown allows one resend.
     */
    private boolean canResend = false;

    public RegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getResId(getActivity(), "layout",
                "fragment_register"), container, false);
        Bundle bundle = getArguments();
        // Missing arguments or an unknown page value fall back to the email step.
        if(bundle != null) {
            if("ConfirmRegister".equals(bundle.getString("page"))) {
                initConfirmRegisterPage(view);
            } else if("SuccessRegister".equals(bundle.getString("page"))) {
                initSuccessRegisterPage(view);
            } else {
                initConfirmAccountPage(view);
            }
        } else {
            initConfirmAccountPage(view);
        }
        return view;
    }

    private void initConfirmAccountPage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_login_register_text"));
        final CheckBox checkBox = view.findViewById(ResUtil.getResId(getActivity(), "id", "agree_checkbox"));
        final EditText usernameText = view.findViewById(ResUtil.getResId(getActivity(), "id", "username"));
        int resid = ResUtil.getResId(getActivity(), "id", "confirm_account_btn");
        final TextView provision = view.findViewById(ResUtil.getResId(getActivity(), "id", "pritatix_provision"));
        provision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean exist = false;
                // Looks for a language-specific protocol file in assets/html; if it is not listed,
                // or the listing fails, protocol.html is used instead.
                String htmlFileName = "protocol_" + PhoneUtil.getLanguage(getActivity()) + ".html";
                AssetManager assetManager = getActivity().getResources().getAssets();
                try {
                    String fileNames[] = assetManager.list("html");
                    for (String fileName : fileNames) {
                        if(htmlFileName.equals(fileName)) {
                            exist = true;
                            break;
                        }
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                if(!exist) {
                    htmlFileName = "protocol.html";
                }
                String url = "file:///android_asset/html/" + htmlFileName;
                // SdkActivity receives the BaseObject class name and the asset URL as extras.
                openSDKActivity(BaseObject.class.getName(), url);
            }
        });
        view.findViewById(resid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is checked before the username, so an unchecked box hides any email
                // errors.
                if (!checkBox.isChecked()) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_read_and_agree_register_msg"), Toast.LENGTH_LONG);
                } else {
                    String username = usernameText.getText().toString();
                    if (TextUtils.isEmpty(username)) {
                        showToast(getActivity(), ResUtil.getString(getActivity(), "lt_null_username_msg"), Toast.LENGTH_LONG);
                    } else if (!Pattern.compile(EMAIL_EXP).matcher(username).matches()) {
                        showToast(getActivity(), ResUtil.getString(getActivity(), "lt_username_no_email_msg"), Toast.LENGTH_LONG);
                    } else {
                        // A new Bundle carries only the username; switchPage adds the page key to
                        // it.
                        Bundle args = new Bundle();
                        args.putString("username", usernameText.getText().toString());
                        switchPage("ConfirmRegister", args);
                    }
                }
            }
        });
    }

    private void initConfirmRegisterPage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_confirm_register_text"));
        // Depends on the username argument put there by the previous step.
        final String username = getArguments().getString("username");
        LinearLayout registerPage = view.findViewById(ResUtil.getResId(getActivity(), "id", "register_page"));
        // The layout holds every step; this step hides the shared register section and shows only
        // the confirm section.
        registerPage.setVisibility(View.GONE);
        LinearLayout confirmPage = view.findViewById(ResUtil.getResId(getActivity(), "id", "confirm_page"));
        confirmPage.setVisibility(View.VISIBLE);
        final TextView pwdText = confirmPage.findViewById(ResUtil.getResId(getActivity(), "id", "register_password"));
        final TextView confirmPwdText = confirmPage.findViewById(ResUtil.getResId(getActivity(), "id", "confirm_password"));
        Button submit = confirmPage.findViewById(ResUtil.getResId(getActivity(), "id", "register_submit_btn"));
        // The result may arrive on another thread, so handling is posted with runOnUiThread after
        // checking that the fragment is still attached.
        final Callable callback = new Callable<Map>() {
            @Override
            public void call(final Map result) {
                if (getActivity() == null) {
                    // the page was left before the answer came
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is treated as a network failure.
                        if(result == null) {
                            showToast(getActivity(), ResUtil.getString(getActivity(), "lt_network_abnormal_msg"), Toast.LENGTH_LONG);
                        } else {
                            if ("1".equals(result.get("status"))) {
                                Bundle args = new Bundle();
                                args.putString("username", username);
                                // stickPage, not switchPage, so Back cannot return to the password
                                // step after a successful registration.
                                stickPage("SuccessRegister", args);
                            } else {
                                // Any other status is mapped to its error text, with the network
                                // message as a fallback when there is no mapping.
                                String text = ResUtil.getErrorcodeString(getActivity(), String.valueOf(result.get("status")));
                                if (TextUtils.isEmpty(text)) {
                                    text = ResUtil.getString(getActivity(), "lt_network_abnormal_msg");
                                }
                                showToast(getActivity(), text, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        };
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwdText.getText().toString();
                String confirmPwd = confirmPwdText.getText().toString();
                // Checks run in order and stop at the first failure: empty, format, empty
                // confirmation, mismatch. For example, "abc" shows the format error even if the
                // confirmation is empty.
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_input_register_password_msg"), Toast.LENGTH_SHORT);
                } else if (!Pattern.compile(PWD_EXP).matcher(pwd).matches()) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_password_format_error_msg"), Toast.LENGTH_LONG);
                } else if(TextUtils.isEmpty(confirmPwd)) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_confirm_password_msg"), Toast.LENGTH_SHORT);
                } else if (!pwd.equals(confirmPwd)) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_password_not_same_msg"), Toast.LENGTH_SHORT);
                } else {
                    UserBean user = new UserBean();
                    user.setUsername(username);
                    try {
                        DESPlus desPlus = new DESPlus("pritatix");
                        user.setUserpwd(desPlus.encrypt(pwd));
                    } catch (Exception e) {
                        // If encryption fails, the request is never sent.
                        showToast(getActivity(), ResUtil.getString(getActivity(), "lt_encrypt_fail_msg"), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The cookie joins the username and encrypted password with "|", and is then
                    // encrypted again by CookieUtil.
                    String cookie = username + "|" + user.getUserpwd();
                    user.setCookie(CookieUtil.encryptMsg(cookie, "pritatix"));
                    user.setLang(PhoneUtil.getLanguage(getActivity()));
                    // Asynchronous; the outcome comes back only through the callback built above.
                    PritatixSdkUserLite.emailRegister(user, callback);
                }
            }
        });
    }

    private void initSuccessRegisterPage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_success_register_text"));
        final String username = getArguments().getString("username");
        LinearLayout registerPage = view.findViewById(ResUtil.getResId(getActivity(), "id", "register_page"));
        registerPage.setVisibility(View.GONE);
        LinearLayout successPage = view.findViewById(ResUtil.getResId(getActivity(), "id", "success_page"));
        successPage.setVisibility(View.VISIBLE);
        final CountdownWidget countdownWidget = successPage.findViewById(ResUtil.getResId(getActivity(), "id", "countdown_widget"));
        final TextView resendText = successPage.findViewById(ResUtil.getResId(getActivity(), "id", "resend_text"));
        // Runs when the countdown ends: it turns the resend text blue with the resend label and
        // makes it clickable.
        final Callable countdownCallback = new Callable() {
            @Override
            public void call(Object objs) {
                canResend = true;
                resendText.setTextColor(Color.parseColor("#478ce0"));
                resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text"));
                resendText.setClickable(true);
            }
        };
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canResend blocks a second send until the countdown started below finishes.
                if(canResend) {
                    // No callback is passed, so the result of the resend is not shown.
                    PritatixSdkUserLite.sendEmail(getActivity(), username, PritatixSdkUserLite.EMAIL_ACTIVATE, null);
                    canResend = false;
                    resendText.setTextColor(Color.GRAY);
                    resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text1"));
                    resendText.setClickable(false);
                    countdownWidget.startCountdown(getActivity(), 60L, countdownCallback);
                }
            }
        });
        // The countdown starts as soon as the page is built, so resend stays disabled until the
        // first 60-count countdown ends.
        countdownWidget.startCountdown(getActivity(), 60L, countdownCallback);
    }

    /**
     * Hides rather than removes the current step and records the change on the back stack, so Back
     * shows the earlier step with its input still there.
     */
    private void switchPage(String page, Bundle args) {
        int resid = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
        RegisterFragment fragment = new RegisterFragment();
        args.putString("page", page);
        fragment.setArguments(args);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(RegisterFragment.this);
        transaction.add(resid, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Pops every back-stack entry synchronously before adding the new step, so the steps pushed by
     * switchPage can no longer be reached through Back.
     */
    private void stickPage(String page, Bundle args) {
        int resid = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
        RegisterFragment fragment = new RegisterFragment();
        args.putString("page", page);
        fragment.setArguments(args);
        FragmentManager manager = getFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(resid, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same centered long/short toast as LoginDialogLite.showLoginTip, with the duration chosen by
     * the caller.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Starts SdkActivity with the page URL and the name of the object class it should use.
     */
    protected void openSDKActivity(String objectName, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", objectName);
        Intent intent = new Intent();
        intent.setClass(getActivity(), SdkActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

}
