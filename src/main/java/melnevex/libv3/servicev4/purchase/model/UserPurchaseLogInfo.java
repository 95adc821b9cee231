/*
 * Records each step of an in-app purchase flow as a row in a local ORMLite table and reports it to
 * the server. A caller builds an entry with with(), which fills the content, product and
 * current-user fields from a PriceDialogInfo, then calls logToServer() or logResponseToServer().
 * Each send stamps the current time, takes the next number from ORDER_INDEX, a sequence shared by
 * all instances, saves the row and posts it. When the server confirms the entry was logged, the
 * row is marked as logged and saved again.
 */
package melnevex.libv3.servicev4.purchase.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.inapp.PurchaseInfoInAppBilling;
import melnevex.lib.data.interfaces.HelpShiftDebug;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.utils.TimeUtils;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;

import org.jetbrains.annotations.NotNull;

@DatabaseTable(tableName = "UserPurchaseLogInfo")
public class UserPurchaseLogInfo extends PurchaseInfoInAppBilling implements Serializable, HelpShiftDebug {
    /**
     * ORMLite fills this in on the first insert, so a later createOrUpdate() on the same object
     * updates that row. allowGeneratedIdInsert also lets a set id be inserted as it is.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private String receipt;

    @DatabaseField
    private String serviceResult;

    /**
     * Because the field is transient it is left out of Java serialization, but it is still a
     * database column. It keeps the placeholder value until logToServer() replaces it with the
     * current time.
     */
    @DatabaseField
    private transient String timeStamp = dummyTimeStamp;
    private static final String dummyTimeStamp = "2010-03-01T00:00:00Z";

    /**
     * These are the steps of a purchase flow. Each string value matches its constant's name, and
     * actionCode stores that string.
     */
    public enum ActionCode {
        USER_CLICK_BUY_BUTTON("USER_CLICK_BUY_BUTTON"),
        BEFORE_CANPURCHASE("BEFORE_CANPURCHASE"),
        RESPONSE_CANPURCHASE("RESPONSE_CANPURCHASE"),
        BEFORE_REQUEST_PURCHASE_PLAYSTORE("BEFORE_REQUEST_PURCHASE_PLAYSTORE"),
        RESPONSE_FROM_PLAYSTORE("RESPONSE_FROM_PLAYSTORE"),
        BEFORE_USER_REDEEM("BEFORE_USER_REDEEM"),
        RESPONSE_REDEEM("RESPONSE_REDEEM");

        private String strValue;

        ActionCode(String s) {
            strValue = s;
        }

        public String getStrValue() {
            return strValue;
        }
    }

    /**
     * A static shared by every instance in the process and never saved. It goes back to 1 on a
     * buy-button click and goes up by one on each other send, so it numbers the steps since the
     * last click. It starts again at 1 after a process restart.
     */
    public static int ORDER_INDEX = 1;

    /**
     * A copy of ORDER_INDEX taken when this entry was sent, so later sends don't change it.
     */
    @DatabaseField
    private int orderIndex = 1;

    @DatabaseField
    private String userName = "";

    @DatabaseField
    private int contentId;

    @DatabaseField
    private String contentCode;

    /**
     * The values are 1 for a book, 2 for a magazine or newspaper and 3 for audio. It stays 0 for
     * any other content type.
     */
    @DatabaseField
    private int contentType;

    @DatabaseField
    private String productId;
    
    @DatabaseField
    private int resultCode;

    @DatabaseField
    private String message;

    @DatabaseField
    private int melnevexNumbericId;


    @DatabaseField
    private String actionCode;

    /**
     * This is true only after a server reply confirms the entry was logged. Errors leave it false.
     */
    @DatabaseField
    private boolean isLoggedToServer;


    /**
     * ORMLite needs this no-argument constructor to build objects when it reads rows.
     */
    public UserPurchaseLogInfo() {

    }

    /**
     * priceInfo and actionCode must not be null, because their values are used in the log messages
     * before the object is built.
     */
    public static UserPurchaseLogInfo with(PriceDialogInfo priceInfo, String purchaseCode, ActionCode actionCode) {
        Log.d("20210514","UserPurchaseLogInfo with priceInfo: "+priceInfo.toString());
        Log.d("20210514","UserPurchaseLogInfo with actionCode: "+actionCode.strValue);
        Log.d("20210514","UserPurchaseLogInfo with purchaseCode: "+purchaseCode);
        return new UserPurchaseLogInfo(priceInfo, purchaseCode, actionCode);
    }

    /**
     * createOrUpdate inserts the row when the id isn't found and updates it otherwise. Any
     * exception, such as a database or helper failure, is logged and turned into false.
     */
    public boolean createOrUpdateToDatabase() {
        Log.d("20210514","UserPurchaseLogInfo createOrUpdateToDatabase");
        try {
            Dao.CreateOrUpdateStatus status = OrmUserPurchaseLogDbManager.INSTANCE.getHelper().getUserPurchaseInfoDao().createOrUpdate(this);
            Log.d("20210514","UserPurchaseLogInfo createOrUpdateToDatabase status.isCreated(): "+status.isCreated());
            Log.d("20210514","UserPurchaseLogInfo createOrUpdateToDatabase status.isUpdated(): "+status.isUpdated());
            boolean isOk = status.isCreated() || status.isUpdated();
            return isOk;
        } catch (Exception e) {
            Log.d("20210514","UserPurchaseLogInfo createOrUpdateToDatabase Exception: "+e.toString());
            e.printStackTrace();
        }

        Log.d("20210514","UserPurchaseLogInfo createOrUpdateToDatabase return false");
        return false;
    }

    /**
     * @return 0: failed, otherwise is success
     */
    public int deleteFromDatabase() {
        // This stays 0 when delete throws. Otherwise it holds the number of rows ORMLite deleted.
        int response = 0;
        try {
            response = OrmUserPurchaseLogDbManager.INSTANCE.getHelper().getUserPurchaseInfoDao().delete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }


    public String getActionCode() {
        return actionCode;
    }

    public String getContentCode() {
        return contentCode;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    @Override
    public String getTitleHeader() {
        // The same header is returned for every entry, whatever the action or content.
        return "Google Play";
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getMelnevexNumbericId() {
        return melnevexNumbericId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public String getProductId() {
        return productId;
    }

    public String getReceipt() {
        return receipt;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getServiceResult() {
        return serviceResult;
    }

    @Override
    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAudio() {
        return contentType == 3;
    }

    public boolean isBook() {
        return contentType == 1;
    }

    public boolean isLoggedToServer() {
        return isLoggedToServer;
    }

    public boolean isMagazine() {
        return contentType == 2;
    }

    /**
     * The message joins the action and the outcome, for example "RESPONSE_CANPURCHASE is fail"
     * with isSuccess false, and then the entry is sent.
     */
    public void logResponseToServer(int resultCode, boolean isSuccess) {
        Log.d("20210514","UserPurchaseLogInfo logResponseToServer isSuccess: "+isSuccess);
        setResultCode(resultCode);
        String successOrFail = isSuccess ? "success" : "fail";
        setMessage(getActionCode() + " is " + successOrFail);
        logToServer();
    }

    public void logToServer() {
        timeStamp = TimeUtils.getCurrentTimeStamp();

        // The buy-button click starts a new sequence of log entries
        if (getActionCode().equalsIgnoreCase(ActionCode.USER_CLICK_BUY_BUTTON.getStrValue())) {
            // For example, a click gives 1, BEFORE_CANPURCHASE gives 2 and RESPONSE_CANPURCHASE
            // gives 3. actionCode must not be null, or equalsIgnoreCase throws.
            ORDER_INDEX = 1;
        } else
            ORDER_INDEX++;
        orderIndex = ORDER_INDEX;


        // The row is saved before the request so the entry is stored even if sending fails. This
        // first insert also sets id, so the save after the server's reply updates the same row.
        createOrUpdateToDatabase();
        // This needs a logged-in current user that has an Melnevex account.
        logToServer(ApiConstants.ACCESS_TOKEN, ClientMeService.getInstance().getUserManager().getCurrentUser().getMelnevexAccount().getNumericId());
    }

    /**
     * Content Type: 1: book, 2: magazine, 3: audio
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns this so the receipt can be set in a chain of calls right after with().
     */
    public UserPurchaseLogInfo setReceipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * For audio, the issue code must be a numeric string, because Integer.parseInt throws
     * NumberFormatException otherwise. It is stored in contentId. Every other type stores the
     * issue code in contentCode.
     */
    private UserPurchaseLogInfo(PriceDialogInfo priceInfo, String purchaseCode, ActionCode actionCode) {
        ContentType type = priceInfo.getContentType();
        if (type == ContentType.AUDIO) {
            this.contentId = Integer.parseInt(priceInfo.getIssueCode());
            this.contentType = 3;
        } else {
            this.contentCode = priceInfo.getIssueCode();

            if (type == ContentType.BOOK) {
                this.contentType = 1;
            } else if (type == ContentType.MAGAZINE || type == ContentType.NEWSPAPER) {
                this.contentType = 2;
            }
        }

        // The purchase code is stored as productId. The result code starts at 200 and the message
        // starts empty until logResponseToServer() sets them.
        this.productId = purchaseCode;
        this.resultCode = 200;
        this.message = "";
        // A current user with a Melnevex account is needed here. The user name and numeric id are
        // copied when the entry is created.
        this.userName = ClientMeService.getInstance().getUserManager().getCurrentUser().getUserName();
        this.melnevexNumbericId = ClientMeService.getInstance().getUserManager().getCurrentUser().getMelnevexAccount().getNumericId();
        this.actionCode = actionCode.getStrValue();
    }

    /**
     * onCachingBody and onComplete each mark the entry as logged and save it again, and only when
     * the body reports success and isLogged(). onError and onTokenExpired do nothing, so the row
     * stays unlogged.
     */
    private void logToServer(final String accessToken, final int melnevexNumbericId) {
        NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI()
            .requestUserPurchaseLog(this, accessToken, melnevexNumbericId, new ApiCallback<SuccessResponse>() {
            @Override
            public void onCachingBody(SuccessResponse body) {
                if (body != null && body.isSuccess() && body.getData().isLogged()) {
                    setIsLoggedToServer(true);
                    createOrUpdateToDatabase();
                }
            }

            @Override
            public void onComplete(SuccessResponse body) {
                if (body != null && body.isSuccess() && body.getData().isLogged()) {
                    setIsLoggedToServer(true);
                    createOrUpdateToDatabase();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String expiredToken) {
            }
        });
    }

    /**
     * The server callbacks call this before saving the row again.
     */
    public void setIsLoggedToServer(boolean isLoggedToServer) {
        this.isLoggedToServer = isLoggedToServer;
    }
}
