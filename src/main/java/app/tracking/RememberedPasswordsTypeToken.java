/*
 * Subclassing TypeToken lets Gson see the RememberPasBean list type at runtime.
 */
package app.tracking;

import com.brivofen.fly.wifi.ui.wifi.RememberPasBean;

import java.util.List;

public final class RememberedPasswordsTypeToken extends com.google.gson.reflect.TypeToken<List<? extends RememberPasBean>> { }
