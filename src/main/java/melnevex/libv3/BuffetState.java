package melnevex.libv3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import melnevex.lib.account.AccountManager;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.preferences.AppPreferences;
import melnevex.libv3.startup.StartupCallback;
import melnevex.libv3.startup.StartupStep;

/**
 * The first-start prompts of the main screen and the user's buffet (subscription) state.
 *
 * start() runs the prompts one after another on the given handler: the language choice, the
 * how-to, then the freemium introduction while the app still has it to show. A screen hooks in by
 * subclassing (new BuffetState(activity) { onLanguage / onHowTo / onFreemium }); each prompt reports
 * through its StateCallback when it is done, and the next one runs. The last state made with a
 * screen is the one getInstance() returns.
 */
public class BuffetState {

    /** What a how-to prompt reports back to. */
    public interface HowToType {
    }

    /** The steps of the sequence. */
    public enum StateType {
        LANGUAGE, HOW_TO, FREEMIUM
    }

    /** Told when a prompt is done. */
    public interface StateCallback extends StartupCallback, HowToType {
        void onStateChanged(StateType state);
    }

    private static BuffetState instance;

    private Context context;
    private Handler handler;
    private StateType current;

    public BuffetState() {
    }

    public BuffetState(Activity activity) {
        this.context = activity;
        synchronized (BuffetState.class) {
            instance = this;
        }
    }

    public static synchronized BuffetState getInstance() {
        if (instance == null) {
            instance = new BuffetState();
        }
        return instance;
    }

    /** Shows the language prompt; report LANGUAGE when done. */
    public void onLanguage(StateCallback callback) {
        callback.onStateChanged(StateType.LANGUAGE);
    }

    /** Shows the how-to prompt; report HOW_TO when done. */
    public void onHowTo(StateCallback callback) {
        callback.onStateChanged(StateType.HOW_TO);
    }

    /** Shows the freemium introduction; report FREEMIUM when done. */
    public void onFreemium(StateCallback callback) {
        callback.onStateChanged(StateType.FREEMIUM);
    }

    /** Runs the prompts from the first, on the handler (the main thread without one). */
    public void start(Context context, Handler handler) {
        if (context != null && this.context == null) {
            this.context = context;
        }
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        current = null;
        runNext(null);
    }

    /** The step now showing, or null before start and after the last. */
    public synchronized StateType getCurrentState() {
        return current;
    }

    private void runNext(StateType done) {
        final StateType next = nextAfter(done);
        synchronized (this) {
            current = next;
        }
        if (next == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                StateCallback callback = new StateCallback() {
                    private boolean reported;

                    @Override
                    public void onStateChanged(StateType state) {
                        if (!reported && state == next) {
                            reported = true;
                            runNext(next);
                        }
                    }

                    @Override
                    public void onStepDone(StartupStep step) {
                        if (step == StartupStep.LANGUAGE) {
                            onStateChanged(StateType.LANGUAGE);
                        }
                    }
                };
                switch (next) {
                    case LANGUAGE:
                        onLanguage(callback);
                        break;
                    case HOW_TO:
                        onHowTo(callback);
                        break;
                    default:
                        onFreemium(callback);
                        break;
                }
            }
        });
    }

    private StateType nextAfter(StateType done) {
        if (done == null) {
            return StateType.LANGUAGE;
        }
        if (done == StateType.LANGUAGE) {
            return StateType.HOW_TO;
        }
        if (done == StateType.HOW_TO && context != null && AppPreferences.isShowFreemium(context)) {
            return StateType.FREEMIUM;
        }
        return null;
    }

    /** True unless the signed-in user has a plan that has not ended. */
    public boolean isExpired() {
        AccountManager accounts = AccountManager.getInstance();
        UserSession session = accounts.isLoggedIn() ? accounts.getUserSession() : null;
        return session == null || session.isOfflineAccessExpired();
    }

    /** The name of the signed-in user's plan ("Free", "Value", "Basic", "Premium"), or null. */
    public String getCurrentPackage() {
        AccountManager accounts = AccountManager.getInstance();
        UserSession session = accounts.isLoggedIn() ? accounts.getUserSession() : null;
        return session == null || session.getUserPermission() == null ? null : session.getPlanName();
    }
}
