/*
 * Debug dialog that lists the service URL entries. Each entry can be switched between production,
 * staging and a custom URL, and between HTTP and HTTPS, and the choices are saved as JSON. When
 * the view is created, the entries are rebuilt from the defaults with the saved values laid over
 * them. A RecyclerView then shows one row per entry, and a header holds two switches that set
 * HTTPS and production or staging on every entry at once. Rows and header edit the same
 * insertion-ordered map, each change is written through ServiceUrlPrefs, and one last save runs
 * when the fragment is destroyed.
 */
package melnevex.lib.debug;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import melnevex.lib.R;
import melnevex.lib.service.UrlService;
import melnevex.lib.preferences.ServiceUrlPrefs;
import melnevex.lib.debug.config.ServiceUrlDefaults;
import melnevex.lib.debug.url.model.UrlEntry;

public class SwitchUrlDialog extends DialogFragment {


  /**
   * Header slot from layout_header; setupViews empties it and adds the inflated switch header.
   */
  private LinearLayout container;
  private RecyclerView urlList;
  private View rootView;

  private LinearLayout protocolLayout;
  private SwitchCompat protocolSwitch;
  private SwitchCompat environmentSwitch;
  /**
   * Keyed by service key. Putting an existing key again does not move it, so the order stays that
   * of the defaults and a row position can be mapped to an entry by indexing values() in order.
   */
  private LinkedHashMap<String, UrlEntry> entries;
  /**
   * Each setupSpinner call replaces this, so it holds only the adapter of the last row holder
   * created.
   */
  private ArrayAdapter<String> envAdapter;

  private UrlAdapter adapter;
  /**
   * True from the start of UrlViewHolder.bind until bindControls ends. The header switch listeners
   * and useHttp/useHttps skip notifyDataSetChanged while it is set.
   */
  private boolean updating;

  /**
   * The map is created here so it exists before onCreateView fills it.
   */
  public SwitchUrlDialog() {
    entries = new LinkedHashMap<String, UrlEntry>();
  }

  private void bindViews() {
    urlList = rootView.findViewById(R.id.rv_service_url);
    container = rootView.findViewById(R.id.layout_header);
  }

  /**
   * Reads the JSON written by saveEntries back into a key-to-entry map; loadDefaults checks the
   * result for null before using it.
   */
  private HashMap<String, UrlEntry> parseEntries(final String json) {
    final Gson gson = new Gson();
    gson.fromJson(json, new TypeToken<HashMap<String, UrlEntry>>() {
    }.getType());
    final HashMap<String, UrlEntry> map = gson.fromJson(json, new TypeToken<HashMap<String, UrlEntry>>() {
    }.getType());
    return map;
  }

  /**
   * Returns the URL shown for an entry: type 0 is production, 1 staging and 2 the custom URL.
   * For any other type a key falls through to the next case.
   */
  private String resolveUrl(final UrlEntry item) {
    final String key = item.getKey();
    final int type = item.getType();

    // Example: the account key with type 3 matches none of its ifs and falls through every
    // following case up to the store case, so it returns getStoreUrl(). A key from audiocatalog
    // onward with such a type falls through to default instead. The store, messageapi and
    // bookservice keys ignore the type.
    switch (key) {
      case "key_debug_url_account_service":
        if (type == 0) return UrlService.getAccountProductionUrl();
        if (type == 1) return UrlService.getAccountStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_catalog_service":
        if (type == 0) return UrlService.getCatalogProductionUrl();
        if (type == 1) return UrlService.getCatalogStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_shopv4_service":
        if (type == 0) return UrlService.getShopV4ProductionUrl();
        if (type == 1) return UrlService.getShopV4StagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_userapi_service":
        if (type == 0) return UrlService.getUserApiProductionUrl();
        if (type == 1) return UrlService.getUserApiStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_userlibrary_service":
        if (type == 0) return UrlService.getUserLibraryProductionUrl();
        if (type == 1) return UrlService.getUserLibraryStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_2c2p_payment_service":
        if (type == 0) return UrlService.get2c2pPaymentProductionUrl();
        if (type == 1) return UrlService.get2c2pPaymentStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_store_service":
        return UrlService.getStoreUrl();

      case "key_debug_url_messageapi_service":
        return UrlService.getMessageApiUrl();

      case "key_debug_url_bookservice_service":
        return UrlService.getBookServiceUrl();

      case "key_debug_url_audiocatalog_service":
        if (type == 0) return UrlService.getAudioCatalogProductionUrl();
        if (type == 1) return UrlService.getAudioCatalogStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_auuserapi_service":
        if (type == 0) return UrlService.getAuUserApiProductionUrl();
        if (type == 1) return UrlService.getAuUserApiStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_redeem_googleplay":
        if (type == 0) return UrlService.getRedeemGooglePlayProductionUrl();
        if (type == 1) return UrlService.getRedeemGooglePlayStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_push_noti_service":
        if (type == 0) return UrlService.getPushNotiProductionUrl();
        if (type == 1) return UrlService.getPushNotiStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_paysbuy_service":
        if (type == 0) return UrlService.getPaysbuyProductionUrl();
        if (type == 1) return UrlService.getPaysbuyStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_omise_service":
        if (type == 0) return UrlService.getOmiseProductionUrl();
        if (type == 1) return UrlService.getOmiseStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_123_payment_service":
        if (type == 0) return UrlService.get123PaymentProductionUrl();
        if (type == 1) return UrlService.get123PaymentStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_mpay_payment_service":
        if (type == 0) return UrlService.getMpayPaymentProductionUrl();
        if (type == 1) return UrlService.getMpayPaymentStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_report_problem_service":
        if (type == 0) return UrlService.getReportProblemProductionUrl();
        if (type == 1) return UrlService.getReportProblemStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_counterservice_service":
        if (type == 0) return UrlService.getCounterServiceProductionUrl();
        if (type == 1) return UrlService.getCounterServiceStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_center_service":
        if (type == 0) return UrlService.getPaymentCenterProductionUrl();
        if (type == 1) return UrlService.getPaymentCenterStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_airpay":
        if (type == 0) return UrlService.getAirpayProductionUrl();
        if (type == 1) return UrlService.getAirpayStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_payment_payplus":
        if (type == 0) return UrlService.getPayplusProductionUrl();
        if (type == 1) return UrlService.getPayplusStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_content_api_service":
        if (type == 0) return UrlService.getContentApiProductionUrl();
        if (type == 1) return UrlService.getContentApiStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_collection_api_service":
        if (type == 0) return UrlService.getCollectionApiProductionUrl();
        if (type == 1) return UrlService.getCollectionApiStagingUrl();
        if (type == 2) return item.getUrl();

      case "key_debug_url_article_api_service":
        if (type == 0) return UrlService.getArticleApiProductionUrl();
        if (type == 1) return UrlService.getArticleApiStagingUrl();
        if (type == 2) return item.getUrl();

      default:
        return "url not available";
    }
  }

  /**
   * Must run after bindViews, because it uses urlList and container.
   */
  private void setupViews() {
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    layoutManager.setSmoothScrollbarEnabled(true);
    urlList.setLayoutManager(layoutManager);
    adapter = new UrlAdapter();
    urlList.setAdapter(adapter);

    protocolLayout = (LinearLayout) LayoutInflater.from(getActivity())
        .inflate(R.layout.layout_switch_url_header, null);
    protocolSwitch = protocolLayout.findViewById(R.id.switch_https_all);
    environmentSwitch = protocolLayout.findViewById(R.id.switch_production_all);
    // Both switches are checked before their listeners are attached, so opening the dialog does
    // not rewrite every entry. The header therefore starts at HTTPS and Production whatever the
    // saved entries hold.
    environmentSwitch.setChecked(true);
    protocolSwitch.setChecked(true);
    // Toggling sets the protocol on every entry and saves; the list refresh is skipped while a row
    // is binding.
    protocolSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
          buttonView.setText("HTTPS");
          useHttps();
        } else {
          buttonView.setText("HTTP");
          useHttp();
        }
        if (!updating) {
          adapter.notifyDataSetChanged();
        }
      }
    });
    // Checked sets type 0 on every entry and unchecked sets type 1, so entries on a custom URL
    // (type 2) are switched too.
    environmentSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
          buttonView.setText("Production");
          useProduction();
        } else {
          buttonView.setText("Staging");
          useStaging();
        }
        if (!updating) {
          adapter.notifyDataSetChanged();
        }
      }
    });

    // Emptying first leaves only one header if the view is built again.
    container.removeAllViews();
    container.addView(protocolLayout);
  }

  private String toJson(final HashMap<String, UrlEntry> list) {
    final Gson gson = new Gson();
    // Serialized with the HashMap type token, so the JSON is a key-to-entry object in the shape
    // parseEntries reads back.
    final String json = gson.toJson(list, new TypeToken<HashMap<String, UrlEntry>>() {
    }.getType());
    return json;
  }

  /**
   * The whole map is written on every call, not only the entry that changed.
   */
  private void saveEntries() {
    final String json = toJson(entries);
    ServiceUrlPrefs.Companion.saveUrls(getActivity(), json);
  }

  private void useHttp() {
    for (final UrlEntry item : entries.values()) {
      item.setHttps(false);
      // The same object goes back under its own key, so the map order and the row positions stay
      // the same.
      entries.put(item.getKey(), item);
      saveEntries();
    }
    if (!updating) {
      adapter.notifyDataSetChanged();
    }
  }

  private void useHttps() {
    for (final UrlEntry item : entries.values()) {
      item.setHttps(true);
      entries.put(item.getKey(), item);
      saveEntries();
    }
    if (!updating) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Unlike useHttp and useHttps, this does not refresh the list itself; the header listener that
   * calls it does.
   */
  private void useProduction() {
    for (final UrlEntry item : entries.values()) {
      item.setType(0);
      entries.put(item.getKey(), item);
      saveEntries();
    }
  }

  private void useStaging() {
    for (final UrlEntry item : entries.values()) {
      item.setType(1);
      entries.put(item.getKey(), item);
      saveEntries();
    }
  }

  /**
   * Entries start from the defaults every time the view is created, in the defaults' order, and
   * the saved entries then replace the defaults of the same key.
   */
  private void loadDefaults() {
    entries.clear();
    entries.putAll(ServiceUrlDefaults.getEntries());
    // Saved entries whose key is not among the defaults are dropped. A null load or a null parse
    // result leaves the plain defaults.
    final String saved = ServiceUrlPrefs.Companion.loadUrls(getActivity());
    if (saved != null) {
      final HashMap<String, UrlEntry> savedEntries = parseEntries(saved);
      if (savedEntries != null) {
        for (final UrlEntry item : savedEntries.values()) {
          if (entries.containsKey(item.getKey())) {
            entries.put(item.getKey(), item);
          }
        }
      }
    }
  }

  @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setTitle("Switch service URL");
    return dialog;
  }

  @Nullable @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // loadDefaults must come before setupViews so the adapter sees the filled map. bindViews must
    // also come before it, because it sets urlList and container.
    rootView = inflater.inflate(R.layout.dialog_switch_url, container);
    loadDefaults();
    bindViews();
    setupViews();

    return rootView;
  }

  @Override public void onDestroy() {
    // Saves before the base call, so the final state of all entries is stored when the fragment
    // goes away.
    saveEntries();
    super.onDestroy();
  }

  @Override public void show(final FragmentManager manager, final String tag) {
    // The style is set before super.show so the dialog is created with it; the transaction
    // overload at the end does the same.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SwitchUrlDialogTheme);
    super.show(manager, tag);
  }

  /**
   * Spinner positions 0, 1 and 2 equal the entry types production, staging and custom. The row
   * code therefore uses a type directly as a selection index, and a selected position directly as
   * a type.
   */
  public void setupSpinner(final Spinner spinner) {

    final List<String> list = new ArrayList<String>();
    list.add("Production");
    list.add("Staging");
    list.add("Custom");
    envAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, list);
    envAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(envAdapter);
  }

  public class UrlAdapter extends RecyclerView.Adapter<UrlAdapter.UrlViewHolder> {

    @Override
    public UrlViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_url, parent, false);
      return new UrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UrlViewHolder holder, final int position) {
      holder.bind(position);
    }

    @Override public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);

      // Setting the pool size for view type 0, the only type this adapter uses, to zero discards
      // scrapped holders. New rows are then built through onCreateViewHolder, each with its own
      // spinner adapter.
      recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);

    }

    @Override
      public int getItemCount() {
      // The row count follows the map size, and rows appear in the map's insertion order.
      return entries.size();
    }

    public class UrlViewHolder extends RecyclerView.ViewHolder {
      public AppCompatTextView titleText;
      public TextView urlText;
      public SwitchCompat protocolToggle;
      public AppCompatEditText urlInput;
      public Spinner envSpinner;

      public UrlViewHolder(final View itemView) {
        super(itemView);

        this.titleText = itemView.findViewById(R.id.tv_title);
        this.urlText = itemView.findViewById(R.id.tv_save);
        this.protocolToggle = itemView.findViewById(R.id.switch_https);
        this.urlInput = itemView.findViewById(R.id.et_url);
        envSpinner = itemView.findViewById(R.id.spinner_url_type);
        // Each holder gets its own spinner adapter with the three type labels.
        setupSpinner(envSpinner);

      }

      /**
       * spinnerType is the spinner position to select: the entry's type for types 0 to 2, and 0
       * otherwise.
       */
      private void bindControls(final UrlEntry entry, final int spinnerType) {
        protocolToggle.setChecked(entry.isHttps());
        protocolToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
          @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // getAdapterPosition gives the row's position at the time of the click, and the entry
            // is found by indexing the ordered values.
            final UrlEntry item = (UrlEntry) entries.values().toArray()[getAdapterPosition()];

            if (isChecked) {
              buttonView.setText("isHttps");
            } else {
              buttonView.setText("isHttp");
            }

            // The entry is the object already in the map, so this setter is seen there at once;
            // the put keeps the key in its place.
            item.setHttps(isChecked);
            entries.put(item.getKey(), item);
            saveEntries();

          }
        });

        // Set while no selection listener is attached, because bind removed the previous one.
        envSpinner.setSelection(spinnerType);

        envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(final AdapterView<?> adapter, final View view, final int position, final long id) {

            final UrlEntry item = (UrlEntry) entries.values().toArray()[getAdapterPosition()];

            // Positions 0 and 1 set the type and lock the field but do not call saveEntries. The
            // new type reaches storage on a later save, at the latest in onDestroy.
            switch (position) {
              case 0:
                urlInput.setEnabled(false);
                item.setType(0);
                entries.put(item.getKey(), item);
                break;
              case 1:
                urlInput.setEnabled(false);
                item.setType(1);
                entries.put(item.getKey(), item);
                break;
              case 2:
                urlInput.setEnabled(true);
                item.setType(2);
                entries.put(item.getKey(), item);
                saveEntries();
                // The save label stores whatever is typed in the field as the custom URL of this
                // item, the entry that was current when Custom was selected.
                urlText.setOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(final View v) {
                    item.setUrl(urlInput.getText().toString());
                    saveEntries();
                    Toast.makeText(getActivity(), urlInput.getText().toString() + " has saved", Toast.LENGTH_SHORT).show();
                  }
                });

                break;
            }
            // For Custom, resolveUrl returns the entry's stored url, so text typed but not yet
            // saved is replaced whenever a selection is handled again.
            urlInput.setText(resolveUrl(item));
          }

          @Override
          public void onNothingSelected(final AdapterView<?> adapter) {

          }
        });

        // Ends the bind started in bind(), so the header listeners may refresh the list again.
        updating = false;
      }

      public void bind(final int position) {

        // Raised for the whole bind so that header callbacks during it skip notifyDataSetChanged;
        // bindControls lowers it.
        updating = true;
        final UrlEntry item = (UrlEntry) entries.values().toArray()[position];
        final String url = item.getUrl();
        final int type = item.getType();
        this.titleText.setText(item.getTitle());
        // Stays 0 for a type outside 0 to 2, which selects Production while the field keeps its
        // previous text, since no case below sets it.
        int index = 0;

        // Listeners from an earlier binding are removed so that setting the toggle and the
        // selection below writes nothing to an entry.
        this.protocolToggle.setOnCheckedChangeListener(null);
        this.envSpinner.setOnItemSelectedListener(null);
        // Type 0 is production, 1 staging and 2 a custom URL typed in by hand
        switch (type) {
          case 0:
            urlInput.setText(resolveUrl(item));
            urlInput.setEnabled(false);
            index = 0;
            break;
          case 1:
            urlInput.setText(resolveUrl(item));
            urlInput.setEnabled(false);
            index = 1;
            break;
          case 2:
            // Shows the stored url directly rather than through resolveUrl, so even keys whose
            // resolveUrl ignores the type show the typed URL.
            urlInput.setText(url);
            urlInput.setEnabled(true);
            index = 2;
            break;
        }

        bindControls(item, index);
      }
    }
  }

  @Override
  public int show(final FragmentTransaction transaction, final String tag) {
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SwitchUrlDialogTheme);
    return super.show(transaction, tag);
  }
}
