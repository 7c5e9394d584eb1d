package app.tracking;

import com.brivofen.fly.wifi.ui.wifi.RememberPasBean;

import java.util.List;

/**
 * The subclass keeps List<? extends RememberPasBean> in its generic superclass, where it can be
 * read at runtime.
 */
public final class RememberedPasswordsListToken extends b6.a_2<List<? extends RememberPasBean>> { }
