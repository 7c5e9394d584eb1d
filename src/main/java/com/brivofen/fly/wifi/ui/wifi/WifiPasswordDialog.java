/*
 * Dialog that asks for a Wi-Fi network's password and can prefill a remembered one. onCreate sizes
 * the window to fill the screen, finds the views, calls bindWifiInfo, then attaches listener
 * objects that each receive this dialog. bindWifiInfo resets the connecting state and the masked
 * password field, then reads a JSON list of remembered entries from MMKV key "remember_wifi_pas"
 * and fills in the password whose name matches the network. View fields stay null until onCreate
 * finds them, and every use of them is null-checked.
 */
package com.brivofen.fly.wifi.ui.wifi;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.flywifi.bee.R;
import com.google.gson.JsonSyntaxException;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import listener.ConnectClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.tracking.RememberedPasswordsTypeToken;

import wifi.DialogAnimationDismissListener;
import wifi.DialogCloseClickListener;
import wifi.PasswordFieldTouchListener;
import wifi.PasswordVisibilityListener;
import wifi.RememberPasswordListener;

import com.google.gson.Gson;

public final class WifiPasswordDialog extends Dialog {

    @Nullable
    public ObjectAnimator connectingAnimator;
    /**
     * Set to false whenever bindWifiInfo runs.
     */
    public boolean connecting;

    @Nullable
    public EditText etPassword;

    @Nullable
    public ImageView ivShowPassword;

    @Nullable
    public ImageView ivRememberPassword;

    @Nullable
    public TextView tvCancel;

    @Nullable
    public TextView tvConnect;

    @Nullable
    public TextView tvWifiName;

    @Nullable
    public ConstraintLayout clsConnecting;

    @Nullable
    public ImageView ivConnecting;

    /**
     * Callback that takes a String and the WIFIBean.
     */
    @Nullable
    public Function2<? super String, ? super WIFIBean, Unit> onConnectListener;
    /**
     * True when bindWifiInfo found a non-empty saved password for this network.
     */
    public boolean rememberPassword;
    public boolean passwordVisible;

    @NotNull
    public final Context context;

    @NotNull
    public WIFIBean wifiBean;

    public WifiPasswordDialog(@NotNull Context context, @NotNull WIFIBean wiFiBean) {
        super(context, R.style.Common_Center_Dialog);
        this.context = context;
        this.wifiBean = wiFiBean;
        // The dialog closes on back but not on a touch outside it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public final void bindWifiInfo() {
        boolean remembered = false;
        // Not connecting, the connecting panel gone, the password masked and the
        // eye icon in its hidden state.
        this.connecting = false;
        ConstraintLayout constraintLayout = this.clsConnecting;
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.GONE);
        }
        TextView textView = this.tvWifiName;
        if (textView != null) {
            textView.setText(this.wifiBean.getWifiName());
        }
        EditText editText = this.etPassword;
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        ImageView imageView2 = this.ivShowPassword;
        if (imageView2 != null) {
            imageView2.setImageResource(R.drawable.ic_hide_pas);
        }
        String wifiName = this.wifiBean.getWifiName();
        // Look up a saved password for this network
        String savedPasswords = MMKV.defaultMMKV().decodeString("remember_wifi_pas");
        String savedPassword = "";
        if (savedPasswords != null && savedPasswords.length() != 0) {
            ArrayList arrayList = new ArrayList();
            try {
                // Malformed JSON is swallowed and leaves the list empty, which is then treated the
                // same as no saved passwords.
                arrayList.addAll((Collection) new Gson().fromJson(savedPasswords, new RememberedPasswordsTypeToken().getType()));
            } catch (JsonSyntaxException unused) {
            }
            if (!arrayList.isEmpty()) {
                Iterator it = arrayList.iterator();
                int i = 0;
                // Linear search for the first entry whose name equals wifiName, with i set to -1
                // when none matches; for entries [A, B] and the name B, i ends at 1.
                while (true) {
                    if (!it.hasNext()) {
                        i = -1;
                        break;
                    }
                    // areEqual tolerates null names on either side.
                    if (Intrinsics.areEqual(((RememberPasBean) it.next()).getName(), wifiName)) {
                        break;
                    }
                    i++;
                }
                if (i != -1) {
                    savedPassword = ((RememberPasBean) arrayList.get(i)).getPas();
                }
            }
        }
        // An entry whose saved password is null or empty counts as not remembered, so the field is
        // cleared.
        if (savedPassword != null && savedPassword.length() != 0) {
            EditText editText2 = this.etPassword;
            if (editText2 != null) {
                editText2.setText(savedPassword);
            }
            remembered = true;
        } else {
            EditText editText2 = this.etPassword;
            if (editText2 != null) {
                editText2.setText("");
            }
        }
        this.rememberPassword = remembered;
        ImageView imageView3 = this.ivRememberPassword;
        if (imageView3 != null) {
            // The remember icon mirrors rememberPassword, shown selected only when a password was
            // filled in.
            imageView3.setImageResource(remembered ? R.drawable.ic_remember_pas_select : R.drawable.ic_remember_pas_unselect);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_connect);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (attributes != null) {
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            // Centered and sized to match the parent on both axes.
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        this.tvWifiName = findViewById(R.id.tvWiFiName);
        this.etPassword = findViewById(R.id.etPassword);
        this.ivShowPassword = findViewById(R.id.ivPas);
        this.ivRememberPassword = findViewById(R.id.ivRememberPas);
        this.tvCancel = findViewById(R.id.tvCancel);
        this.tvConnect = findViewById(R.id.tvConnect);
        this.clsConnecting = findViewById(R.id.clsConnecting);
        this.ivConnecting = findViewById(R.id.iv_connecting);
        // Runs after the views are found so that its null checks see the real views.
        bindWifiInfo();
        TextView textView = this.tvCancel;
        if (textView != null) {
            textView.setOnClickListener(new DialogCloseClickListener(this));
        }
        TextView textView2 = this.tvConnect;
        if (textView2 != null) {
            WifiPasswordConfirmListener confirmListener = new WifiPasswordConfirmListener(this);
            // The confirm listener is wrapped by ConnectClickListener rather than set on the
            // button directly.
            textView2.setOnClickListener(new ConnectClickListener(confirmListener));
        }
        EditText editText = this.etPassword;
        if (editText != null) {
            editText.setOnTouchListener(new PasswordFieldTouchListener());
        }
        ImageView imageView = this.ivShowPassword;
        if (imageView != null) {
            imageView.setOnClickListener(new PasswordVisibilityListener(this));
        }
        ImageView imageView2 = this.ivRememberPassword;
        if (imageView2 != null) {
            imageView2.setOnClickListener(new RememberPasswordListener(this));
        }
        // The dismiss listener receives this dialog, as the click listeners above do.
        setOnDismissListener(new DialogAnimationDismissListener(this));
    }
}
