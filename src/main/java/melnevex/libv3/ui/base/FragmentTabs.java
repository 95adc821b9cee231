package melnevex.libv3.ui.base;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.CallbackManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.BuffetState;
import melnevex.libv3.core.catalog.CatalogFeedView;
import melnevex.libv3.core.magazine.MagazineSelection;
import melnevex.libv3.listener.LoginListener;
import melnevex.libv3.listener.NotificationListener;
import melnevex.libv3.ui.base.dialog.AlertDialogHelper;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.message.MessageListener;

/**
 * As a java.util.Observer, this activity receives update(Observable, Object) calls from any
 * Observable it is added to.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {
    public static final int REQUEST_CODE_ACTIVITY = 1122;
    public static String TAG_TAB_BROWSE_VALUE = "TAG_TAB_BROWSE";
    /**
     * Tab indices are zero-based and consecutive, from 0 to 2.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    private static String cachedKey = "";
    /**
     * With no other choice, the first tab, index 0, is used.
     */
    private static final int DEFAULT_TAB = TAB_FIRST;
    /**
     * These view references are static, so every instance of this activity shares one set and the
     * most recently created instance overwrites the values.
     */
    private static ImageView headerLogo;
    private static ImageView badgeImage;
    private static ImageView avatarView;
    private static TextView headerTitleText;
    private static TextView titleText;
    public static boolean isActive2;
    public static String lastUrl;
    public static String accessToken;
    private static final int PERMISSION_REQUEST_CODE = 9000;
    private static final String FIREBASE_SENDER_ID = "YOUR_SENDER_ID";
    private static final String GCM_LOG_TAG = "SampleGCM";
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String APP_VERSION_KEY = "appVersion";
    private static ArrayList<String> extraTabKeys = new ArrayList<>();
    private static boolean isInitialized = false;
    public static boolean isLoggedOutFlag = false;
    private ProgressDialog progressDialog;
    private ObSwitchCompat switchCompat;
    private Runnable pendingAction;
    private ImageView avatarImage;
    private LinearLayout bottomBar;
    private LoadingDialog audioSampleDialog;
    private DialogManager loadingDialog;
    private CustomButtonNavigationBar bottomNavBar;
    private boolean isActive;
    private CoordinatorLayout coordinatorLayout;
    private MenuView customView;
    private BuffetState appSettings;
    private FreemiumFirstOpenDialog freemiumDialog;
    private boolean hasLoginDialog;
    AlertDialog.Builder alertDialogBuilder;
    private TabsHelper tabsHelper;
    private SharedPreferences preferences;
    public LeftSlidingMenu drawerController;
    private boolean hasPendingRefresh;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private NavigationDrawer navigationDrawer;
    private SignInDialog dialog;
    private ListNotificationInfo notificationInfo;
    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;
    private LinearLayout bottomBar2;
    private AlertDialogHelper alertDialogHelper;
    private RelativeLayout bannerLayout;
    private TextView titleText2;
    private ImageButton menuButton;
    private ImageButton backButton;
    private CallbackManager callbackManager;
    private CatalogInfo selectedCatalog;
    private boolean isAdSkipped = false;
    /**
     * 900000 ms is 15 minutes (900000 / 1000 / 60); a shorter value makes the periodic refresh run
     * more often.
     */
    private long refreshIntervalMs = 900000L;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, so work posted here runs on that thread.
     */
    private Handler handler = new Handler();
    private String currentCountry = "n";
    private String badgeCount = "0";
    private boolean hasNewMessage = false;
    private boolean isResumed = false;
    private int messageCount = 0;
    private int appMessageCount = 0;
    private MagazineSelection analyticsHelper = new MagazineSelection();
    private String searchQuery = "";
    private String lastQuery = "";
    /**
     * Final with no initializer, so every constructor must assign it exactly once or the class
     * will not compile.
     */
    private final int defaultTab;
    private MenuView.MenuItemView currentNavTab;
    private LoginListener loginListener;
    private MessageListener messageListener;
    private NavigationListener navigationListener;
    private CatalogFeedView catalogFragment;
    private View.OnClickListener clickListener;
    private NotificationListener notificationListener;
    public Runnable accountCheckRunnable;
    /**
     * Final with no initializer; every constructor must assign it exactly once.
     */
    private final Handler mainHandler;
    private Drawable backgroundDrawable;
    private int backgroundColor;
    private Drawable.Callback drawableCallback;
    private FragmentArgs fragmentArgs;
    private List<AnalyticsEvent> eventList;
}
