/*
 * Shows and edits the signed-in user's profile in a dialog fragment. On creation it fills the
 * fields from the profile detail kept on the session, then fetches a fresh copy that overwrites
 * both the session copy and the fields. Saving, changing the password and replacing the picture
 * each check their input and the network, show one shared loading dialog, and call the account
 * service through a ResultCallback that hides it again. A picture replacement is a chain: an
 * upload target is requested, the image is posted on a background thread, the upload key is
 * confirmed on the main thread, and the profile is reloaded.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import melnevex.lib.account.AccountManager;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.DataResponse;
import melnevex.lib.api.model.ProfileDetailInfo;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.api.model.UploadInfo;
import melnevex.lib.api.model.UploadUrlRequest;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The signed-in user's profile: loads the profile detail, saves name, gender, date of
 * birth and phone number, changes the password, and replaces the profile picture (an upload
 * target from the account service, the picture posted there, then its key confirmed). Sign out
 * goes to the main activity. The host forwards activity results to this dialog (the picture
 * picker answers there).
 */
public class UserProfileDialog extends DialogFragment {

    /**
     * Request code that picks the picker's answer out of onActivityResult; since the picker is
     * started from the activity, this code must not clash with other request codes the host routes
     * to this dialog.
     */
    static final int REQUEST_PICK_AVATAR = 4301;
    /**
     * Kind of upload slot asked of requestUploadTarget before the picture is posted.
     */
    static final String AVATAR_UPLOAD_TARGET = "avatar";

    /** The picture of the user's linked Facebook account, shown while the profile has none of its own. */
    public static String avatarUrl;

    /**
     * Null when the no-argument constructor was used; onCreate then takes the fragment's activity,
     * while navigator stays null and isTablet stays false.
     */
    private Activity activity;
    private FragmentArgs navigator;
    private boolean isTablet;

    private ImageView avatarView;
    private TextView emailView;
    private EditText firstNameField;
    private EditText lastNameField;
    private RadioGroup genderGroup;
    private TextView birthDateView;
    private EditText phoneField;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    /**
     * Created on first use by showLoading and reused by every request, so hideLoading only needs
     * this one instance.
     */
    private LoadingDialog loadingDialog;

    /**
     * The constructor the fragment framework uses when it recreates the dialog; sign-out and menu
     * refresh then do nothing, because their navigator checks fail.
     */
    public UserProfileDialog() {
    }

    public UserProfileDialog(Activity activity, FragmentArgs navigator, boolean isTablet) {
        this.activity = activity;
        this.navigator = navigator;
        this.isTablet = isTablet;
    }

    /**
     * The error to show for a password change, or 0 when it may be sent: the current password is
     * needed, the new one follows the registration rule (4 to 20 characters, no spaces), differs
     * from the current one and is typed the same twice.
     */
    static int checkPasswordChange(String oldPassword, String newPassword, String confirmPassword) {
        // The first failing check decides the message, so only one error shows. For example, old
        // "pass1", new "pass1" and confirm "pass1" pass the empty check; if isValidPassword
        // accepts "pass1", the result is profile_error_same_password. Returning 0 as "no error"
        // works because Android resource ids are never 0.
        if (TextUtils.isEmpty(oldPassword)) {
            return R.string.profile_error_old_password;
        }
        if (!AuthDialog.isValidPassword(newPassword)) {
            return R.string.profile_error_new_password;
        }
        if (newPassword.equals(oldPassword)) {
            return R.string.profile_error_same_password;
        }
        if (!newPassword.equals(confirmPassword)) {
            return R.string.profile_error_confirm_password;
        }
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get a full-screen light theme; tablets pass 0, which keeps the default dialog
        // theme for the no-title style.
        if (!isTablet) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        // Fills in the activity when the dialog was recreated through the no-argument constructor.
        // Every Toast, Glide load and content-resolver read below depends on it.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_profile, container, false);
        avatarView = view.findViewById(R.id.profile_avatar);
        emailView = view.findViewById(R.id.profile_email);
        firstNameField = view.findViewById(R.id.profile_first_name);
        lastNameField = view.findViewById(R.id.profile_last_name);
        genderGroup = view.findViewById(R.id.profile_gender);
        birthDateView = view.findViewById(R.id.profile_birth_date);
        phoneField = view.findViewById(R.id.profile_phone);
        oldPasswordField = view.findViewById(R.id.profile_old_password);
        newPasswordField = view.findViewById(R.id.profile_new_password);
        confirmPasswordField = view.findViewById(R.id.profile_confirm_password);

        view.findViewById(R.id.profile_close).setOnClickListener(clickListener);
        view.findViewById(R.id.profile_save).setOnClickListener(clickListener);
        view.findViewById(R.id.profile_change_password).setOnClickListener(clickListener);
        view.findViewById(R.id.profile_sign_out).setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        birthDateView.setOnClickListener(clickListener);

        // Shows the stored copy first so the fields are not blank while the fetch runs. With no
        // stored copy, the fields stay empty until loadProfile answers.
        ProfileDetailInfo stored = getSession().getProfileDetail();
        if (stored != null) {
            showProfile(stored);
        }
        loadProfile();
        return view;
    }

    /**
     * A single listener shared by all clickable views, dispatching on the view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.profile_close) {
                dismissAllowingStateLoss();
            } else if (id == R.id.profile_save) {
                saveProfile();
            } else if (id == R.id.profile_change_password) {
                changePassword();
            } else if (id == R.id.profile_sign_out) {
                // The dialog is closed even when there is no navigator to carry out the sign-out.
                dismissAllowingStateLoss();
                if (navigator != null) {
                    navigator.onLogout();
                }
            } else if (id == R.id.profile_avatar) {
                // Lets the user pick any image from any content provider; the returned Uri is read
                // later through the content resolver in postAvatar.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // Started from the activity: the host forwards the result to this dialog.
                activity.startActivityForResult(pick, REQUEST_PICK_AVATAR);
            } else if (id == R.id.profile_birth_date) {
                showDatePicker();
            }
        }
    };

    private UserSession getSession() {
        return ClientMeService.getInstance().getSession().getUser();
    }

    private AuthorInfo getAuthor() {
        return ClientMeService.getInstance().getSession().getAuthorInfo();
    }

    /**
     * Returns silently when the views were never bound. A gender other than male or female leaves
     * the radio group as it was. The picture is the profile's own URL, else the static avatarUrl;
     * when both are empty the image view keeps what it had.
     */
    private void showProfile(ProfileDetailInfo profile) {
        if (emailView == null) {
            return;
        }
        emailView.setText(profile.getEmailAddress());
        firstNameField.setText(profile.getFirstName());
        lastNameField.setText(profile.getLastName());
        if ("male".equalsIgnoreCase(profile.getGender())) {
            genderGroup.check(R.id.profile_gender_male);
        } else if ("female".equalsIgnoreCase(profile.getGender())) {
            genderGroup.check(R.id.profile_gender_female);
        }
        birthDateView.setText(profile.getDateOfBirth());
        phoneField.setText(profile.getMobilePhoneNumber());
        String picture = TextUtils.isEmpty(profile.getProfileImageUrl()) ? avatarUrl : profile.getProfileImageUrl();
        if (!TextUtils.isEmpty(picture)) {
            Glide.with(activity).load(picture).into(avatarView);
        }
    }

    /**
     * A cached body and a fresh body both go to onProfile, so the fields may be filled twice.
     * Errors and expired tokens are ignored, which leaves the stored copy on screen.
     */
    private void loadProfile() {
        ApiClient.Companion.getInstance().getAccountService().fetchProfileDetail(getAuthor(), new ApiCallback<SettingsRequest>() {
            @Override
            public void onComplete(SettingsRequest result) {
                onProfile(result);
            }

            @Override
            public void onCachingBody(SettingsRequest result) {
                onProfile(result);
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }

    /**
     * A null result or null data is ignored. Otherwise the data replaces the session's profile
     * detail, which is the object saveProfile later edits in place.
     */
    private void onProfile(SettingsRequest result) {
        if (result == null || result.getData() == null) {
            return;
        }
        getSession().setProfileDetail(result.getData());
        showProfile(result.getData());
    }

    /**
     * An empty string means neither button is checked, and that empty value is what updateProfile
     * receives.
     */
    private String selectedGender() {
        int checked = genderGroup.getCheckedRadioButtonId();
        if (checked == R.id.profile_gender_male) {
            return "male";
        } else if (checked == R.id.profile_gender_female) {
            return "female";
        }
        return "";
    }

    private boolean checkNetwork() {
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.profile_error_network, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Both names are trimmed and required, and they are checked before the network. The birth date
     * is sent exactly as displayed: either the server's value or the yyyy-MM-dd text set by the
     * date picker.
     */
    private void saveProfile() {
        final String firstName = firstNameField.getText().toString().trim();
        final String lastName = lastNameField.getText().toString().trim();
        if (firstName.isEmpty() || lastName.isEmpty()) {
            Toast.makeText(activity, R.string.profile_error_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        final String gender = selectedGender();
        final String birthDate = birthDateView.getText().toString();
        final String phone = phoneField.getText().toString().trim();
        showLoading();
        ApiClient.Companion.getInstance().getAccountService().updateProfile(getAuthor(), firstName, lastName, gender,
                birthDate, phone, new ResultCallback<SuccessResponse>() {
                    @Override
                    void onResult(SuccessResponse response) {
                        // On success the session's cached detail is updated in place with the
                        // values that were sent, and no reload follows. Without a cached detail
                        // nothing is stored, but the toast and the menu refresh still happen.
                        ProfileDetailInfo profile = getSession().getProfileDetail();
                        if (profile != null) {
                            profile.setFirstName(firstName);
                            profile.setLastName(lastName);
                            profile.setGender(gender);
                            profile.setDateOfBirth(birthDate);
                            profile.setMobilePhoneNumber(phone);
                            if (getSession().getProfile() != null) {
                                getSession().getProfile().setFirstName(firstName);
                                getSession().getProfile().setLastName(lastName);
                            }
                            // Persists the session only inside the branch that changed the cached
                            // detail.
                            AccountManager.getInstance().saveSession();
                        }
                        Toast.makeText(activity, R.string.profile_saved, Toast.LENGTH_SHORT).show();
                        if (navigator != null) {
                            // Asks the host to redraw its menu, presumably so a shown name follows
                            // the change.
                            navigator.onMenuRefresh();
                        }
                    }
                });
    }

    private void changePassword() {
        String oldPassword = oldPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        // Passwords are compared untrimmed, so a trailing space counts.
        int error = checkPasswordChange(oldPassword, newPassword, confirmPasswordField.getText().toString());
        if (error != 0) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        showLoading();
        // The fields are cleared only on success; after an error, the entries stay for another
        // try.
        ApiClient.Companion.getInstance().getAccountService().changePassword(getAuthor(), oldPassword, newPassword,
                new ResultCallback<SuccessResponse>() {
                    @Override
                    void onResult(SuccessResponse response) {
                        oldPasswordField.setText("");
                        newPasswordField.setText("");
                        confirmPasswordField.setText("");
                        Toast.makeText(activity, R.string.profile_password_changed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        // The picker opens at today's date, not at the current birth date. The picker's month is
        // 0-based, hence month + 1: choosing 5 March 1990 passes month 2, which gives
        // "1990-03-05".
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Sent as yyyy-MM-dd, the form the registration uses.
                birthDateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result carrying no Uri, is ignored.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    /**
     * ResultCallback hides the loading dialog before onResult runs, so onResult shows it again for
     * the post. When the answer has no upload URL, the method returns with the dialog hidden and
     * nothing shown to the user.
     */
    private void uploadAvatar(final Uri image) {
        if (!checkNetwork()) {
            return;
        }
        showLoading();
        ApiClient.Companion.getInstance().getAccountService().requestUploadTarget(getAuthor(), AVATAR_UPLOAD_TARGET,
                new ResultCallback<UploadUrlRequest>() {
                    @Override
                    void onResult(UploadUrlRequest response) {
                        UploadInfo target = response.getData();
                        if (target == null || TextUtils.isEmpty(target.getUploadPostUrl())) {
                            return;
                        }
                        showLoading();
                        postAvatar(image, target);
                    }
                });
    }

    /** Posts the picture to the upload target off the main thread, then confirms its key. */
    private void postAvatar(final Uri image, final UploadInfo target) {
        // Handler on the main looper, because the Toast and the follow-up service call must run on
        // the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean posted = false;
                // The whole image is read into memory. Its MIME type comes from the content
                // resolver, with image/jpeg as the fallback. IllegalArgumentException is caught
                // because OkHttp's Request.Builder.url throws it for a malformed URL, which here
                // counts as a failed post.
                try (InputStream in = activity.getContentResolver().openInputStream(image)) {
                    if (in != null) {
                        byte[] bytes = readAll(in);
                        String type = activity.getContentResolver().getType(image);
                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("file", "avatar",
                                        RequestBody.create(MediaType.parse(type == null ? "image/jpeg" : type), bytes))
                                .build();
                        Request request = new Request.Builder().url(target.getUploadPostUrl()).post(body).build();
                        // Any 2xx status counts as posted. The response is closed by the
                        // try-with-resources.
                        try (Response response = new OkHttpClient().newCall(request).execute()) {
                            posted = response.isSuccessful();
                        }
                    }
                } catch (IOException | IllegalArgumentException e) {
                    posted = false;
                }
                // An effectively final copy, so the main-thread Runnable can read the result.
                final boolean ok = posted;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            // The loading dialog stays up until the callback of confirmAvatar
                            // hides it.
                            confirmAvatar(target.getUploadKey());
                        } else {
                            hideLoading();
                            Toast.makeText(activity, R.string.profile_error_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1. An empty stream gives an empty
     * array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Once the key is accepted, loadProfile fetches the profile again so showProfile can load the
     * new image URL.
     */
    private void confirmAvatar(String uploadKey) {
        ApiClient.Companion.getInstance().getAccountService().requestUploadKey(getAuthor(), uploadKey,
                new ResultCallback<DataResponse>() {
                    @Override
                    void onResult(DataResponse response) {
                        Toast.makeText(activity, R.string.profile_avatar_saved, Toast.LENGTH_SHORT).show();
                        loadProfile();
                    }
                });
    }

    /**
     * Shows the same instance on every call, so repeated calls in a chain reuse one dialog.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show(false, activity.getString(R.string.loadingMessage));
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Closes the loading dialog on every answer; errors are shown, a fresh body goes to onResult. */
    private abstract class ResultCallback<T> implements ApiCallback<T> {
        abstract void onResult(T response);

        /**
         * Only this path runs onResult, so the success actions follow a fresh answer.
         */
        @Override
        public void onComplete(T response) {
            hideLoading();
            onResult(response);
        }

        /**
         * A cached body just closes the loading dialog, so a cached reply never triggers the
         * success actions.
         */
        @Override
        public void onCachingBody(T response) {
            hideLoading();
        }

        /**
         * The server's message is shown only when it is non-empty; otherwise the request fails
         * without any text.
         */
        @Override
        public void onError(ApiError error) {
            hideLoading();
            if (activity != null && error != null && !TextUtils.isEmpty(error.getMessage())) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * With an expired token, the dialog closes itself and asks the navigator, when there is
         * one, to show the login.
         */
        @Override
        public void onTokenExpired(String message) {
            hideLoading();
            dismissAllowingStateLoss();
            if (navigator != null) {
                navigator.showLogin(false);
            }
        }
    }
}
