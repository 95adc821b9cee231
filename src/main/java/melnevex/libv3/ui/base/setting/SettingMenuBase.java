package melnevex.libv3.ui.base.setting;

/**
 * Base of the app's drawer menu (LeftSlidingMenu). The drawer builds and drives its own views; the
 * base carries nothing of its own.
 */
public abstract class SettingMenuBase {
}
