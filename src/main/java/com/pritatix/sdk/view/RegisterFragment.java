/*
 * Runs the account registration flow as pages of this one fragment class, with the page chosen by
 * the "page" string in its arguments. The account page checks that the terms box is ticked and
 * that the username is a well-formed email, then asks the server whether the account exists. If
 * the server answers "0", it hides itself and stacks a new instance showing the confirm page,
 * passing the username in the arguments. The confirm page compares the two password fields and
 * then submits an email registration. Because a new page is pushed with addToBackStack, pressing
 * back returns to the hidden account page.
 */
package com.pritatix.sdk.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;
import java.util.regex.Pattern;

// 注册账号流程中账号页碎片、注册页碎片
public class RegisterFragment extends Fragment {

    final String EMAIL_EXP =
            "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResUtil.getResId(getActivity(), "layout", "fragment_register"), container, false);

        // A missing Bundle or an unknown page value falls back to the account page, and
        // "SuccessRegister" leaves the inflated layout untouched.
        Bundle args = getArguments();
        if (args != null) {
            if ("ConfirmRegister".equals(args.getString("page"))) {
                initConfirmRegisterPage(view);
            } else if ("SuccessRegister".equals(args.getString("page"))) {
                // 注册成功页无需初始化
            } else {
                initConfirmAccountPage(view);
            }
        } else {
            initConfirmAccountPage(view);
        }
        return view;
    }

    // 唤出确认账号页
    private void initConfirmAccountPage(View view) {
        getActivity().setTitle("注册账号");

        final CheckBox checkBox = view.findViewById(ResUtil.getResId(getActivity(), "id", "agree_checkbox"));
        final EditText usernameText = view.findViewById(ResUtil.getResId(getActivity(), "id", "username"));
        Button next = view.findViewById(ResUtil.getResId(getActivity(), "id", "confirm_account_btn"));

        // Built once per page and shared by every click on the next button, so each server answer
        // goes through the same handler.
        final Callable<Map> callback = new Callable<Map>() {
            @Override
            public void call(final Map map) {
                if (getActivity() == null) {
                    // the page was left before the answer came
                    return;
                }
                // Showing a Toast and committing a fragment transaction both happen on the UI
                // thread, whatever thread the existence check answers on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (map == null) {
                            Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                        } else {
                            // Only the string "0" moves on, and a missing "result" key also counts
                            // as an existing account, since "0".equals(null) is false.
                            if ("0".equals(map.get("result"))) {
                                int layoutPlaceholderId = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
                                RegisterFragment registerFragment = new RegisterFragment();
                                Bundle pageArgs = new Bundle();
                                pageArgs.putString("page", "ConfirmRegister");
                                // initConfirmRegisterPage reads this key back to fill the
                                // registration request.
                                pageArgs.putString("username", usernameText.getText().toString());
                                registerFragment.setArguments(pageArgs);
                                FragmentManager manager = getFragmentManager();
                                manager.getBackStackEntryCount();
                                FragmentTransaction transaction = manager.beginTransaction();
                                // Hiding this page instead of replacing it, together with the back
                                // stack entry, keeps the account page and its typed text for the
                                // back button.
                                transaction.hide(RegisterFragment.this);
                                transaction.add(layoutPlaceholderId, registerFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                Toast.makeText(getActivity(), "该账号已存在", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        };

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (agreement, then non-empty, then email format), so only one
                // Toast shows, and the network call happens only when all three pass.
                if (!checkBox.isChecked()) {
                    Toast.makeText(getActivity(), "请先确认阅读并同意雷霆账号服务条款", Toast.LENGTH_LONG).show();
                } else {
                    String username = usernameText.getText().toString();
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        Pattern emailPattern = Pattern.compile(EMAIL_EXP);
                        if (!emailPattern.matcher(username).matches()) {
                            Toast.makeText(getActivity(), "用户名必须为邮箱地址", Toast.LENGTH_LONG).show();
                        } else {
                            PritatixSdkUserLite.checkAccountExist(username, callback);
                        }
                    }
                }
            }
        });
    }

    // 唤出确认注册页
    private void initConfirmRegisterPage(View view) {
        getActivity().setTitle("确认注册");

        final String username = getArguments().getString("username");

        // Both pages live in one layout, and this page swaps their visibility, while the account
        // page relies on the layout's default visibility.
        LinearLayout registerLayout = view.findViewById(ResUtil.getResId(getActivity(), "id", "register_page"));
        registerLayout.setVisibility(View.GONE);
        LinearLayout confirmLayout = view.findViewById(ResUtil.getResId(getActivity(), "id", "confirm_page"));
        confirmLayout.setVisibility(View.VISIBLE);

        final TextView password = confirmLayout.findViewById(ResUtil.getResId(getActivity(), "id", "register_password"));
        final TextView confirmPassword = confirmLayout.findViewById(ResUtil.getResId(getActivity(), "id", "confirm_password"));

        Button confirm = confirmLayout.findViewById(ResUtil.getResId(getActivity(), "id", "register_submit_btn"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password0 = password.getText().toString();
                String password1 = confirmPassword.getText().toString();

                // The empty checks come before the comparison, so the mismatch message appears
                // only when both fields hold text, and the comparison is exact and case-sensitive.
                if (TextUtils.isEmpty(password0)) {
                    Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password1)) {
                    Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_SHORT).show();
                } else if (!password0.equals(password1)) {
                    Toast.makeText(getActivity(), "输入密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The request takes the username carried in the arguments, not any field on
                    // this page, together with the confirmed password.
                    UserBean userBean = new UserBean();
                    userBean.setUsername(username);
                    userBean.setUserpwd(password0);
                    PritatixSdkUserLite.emailRegister(userBean, null);
                }
            }
        });
    }
}
