/*
 * Keeps an in-memory copy of the library, loaded from LibraryDatabase in three kinds: magazines
 * with newspapers, books, and audio books. loadAll starts one background thread per kind. Each
 * thread builds a list and a map of groups, swaps them in under the instance lock, sets its flags,
 * then calls onLoaded on every listener from that thread. findIssue, containsCode and removeIssue
 * use the same lock. setActivity must come before loading, since the database is opened through
 * that activity.
 */
package melnevex.libv3.cache;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import melnevex.lib.core.database.LibraryDatabase;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ListLibraryIssue;
import melnevex.libv3.util.PackageLoader;

public class LibraryManager {

	public static final String MAGAZINE_CACHE_KEY = "library_cache_magazine";
	public static final String BOOK_CACHE_KEY = "library_cache_book";
	public static final String AUDIO_BOOK_CACHE_KEY = "library_cache_audio_books";

	private static LibraryManager instance = new LibraryManager();

	private Activity activity;
	/**
	 * The loaded flags are set by the first finished load and never cleared here. The fetched
	 * flags are reset by loadAll and decide whether it loads again. All are volatile because
	 * worker threads write them while other threads read them.
	 */
	private volatile boolean magazineLoaded;
	private volatile boolean newspaperLoaded;
	private volatile boolean bookLoaded;
	private volatile boolean magazineFetched;
	private volatile boolean bookFetched;
	private volatile boolean audioFetched;

	public boolean isMagazineLoaded() {
		return magazineLoaded;
	}

	public boolean isAudioLoaded() {
		return audioLoaded;
	}

	private volatile boolean audioLoaded;

	public boolean isBookLoaded() {
		return bookLoaded;
	}


	public boolean isNewspaperLoaded() {
		return newspaperLoaded;
	}

	private List<LibraryIssueInfo> magazineIssues = new ArrayList<>();
	private List<LibraryIssueInfo> bookIssues = new ArrayList<>();
	private List<LibraryIssueInfo> audioIssues = new ArrayList<>();

	/**
	 * The outer key is a group code and the inner key an issue code; removeIssue shows which code
	 * is the group key for each kind.
	 */
	private Map<String, Map<String, LibraryIssueInfo>> magazineGroups = new HashMap<>();
	private Map<String, Map<String, LibraryIssueInfo>> bookGroups = new HashMap<>();
	private Map<String, Map<String, LibraryIssueInfo>> audioGroups = new HashMap<>();

	private volatile LibraryCore magazineCore = new LibraryCore();
	private volatile LibraryCore bookCore = new LibraryCore();
	private volatile LibraryCore audioCore = new LibraryCore();

	/**
	 * A copy-on-write list lets addListener run while a worker thread loops over the listeners,
	 * without a concurrent-modification error.
	 */
	private List<LibraryListener<LibraryCore>> listeners = new CopyOnWriteArrayList<>();

	private boolean autoRefresh = true;

	private LibraryManager() {

	}

	public static LibraryManager getInstance() {
		return instance;
	}

	/**
	 * The database read and the grouping run outside the lock, and only the swap into the fields
	 * is locked, so readers wait just for the swap.
	 */
	private void loadMagazines() {
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				List<LibraryIssueInfo> list =
						LibraryDatabase.getInstance(activity).getIssues(0, 2, "kind");
				LibraryCore thisCore = new LibraryCore();
				ListLibraryIssue magList = new ListLibraryIssue();
				magList.setList(list);
				magList.makeGroupMagazine();
				thisCore.setData(magList);

				synchronized (LibraryManager.this) {
					magazineGroups.clear();
					magazineIssues.clear();

					magazineCore = thisCore.cloneObject();
					((ListLibraryIssue) magazineCore.getData()).makeGroupMagazine();
					magazineIssues = ((ListLibraryIssue) magazineCore.getData()).getList();
					magazineGroups = ((ListLibraryIssue) magazineCore.getData()).getGroupMap();
				}
				magazineLoaded = true;
				newspaperLoaded = true;
				magazineFetched = true;
				magazineCore.setUpdateType(LibraryCore.UpdateType.MAGAZINE);

				// Listeners run on this worker thread, not the main thread, after this kind's
				// flags are already true.
				for (LibraryListener<LibraryCore> listener : listeners) {
					listener.onLoaded(magazineCore);
				}
			}
		};
		new Thread(runner).start();
	}

	/**
	 * Same steps as loadMagazines for books, grouped with makeGroup instead of makeGroupMagazine,
	 * and it sets only the book flags.
	 */
	private void loadBooks() {
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				List<LibraryIssueInfo> list =
						LibraryDatabase.getInstance(activity).getIssues(1, -1, "kind");
				LibraryCore thisCore = new LibraryCore();
				ListLibraryIssue magList = new ListLibraryIssue();
				magList.setList(list);
				magList.makeGroup();
				thisCore.setData(magList);

				synchronized (LibraryManager.this) {
					bookGroups.clear();
					bookIssues.clear();

					bookCore = thisCore.cloneObject();
					((ListLibraryIssue) bookCore.getData()).makeGroup();
					bookIssues = ((ListLibraryIssue) bookCore.getData()).getList();
					bookGroups = ((ListLibraryIssue) bookCore.getData()).getGroupMap();
				}
				bookLoaded = true;
				bookFetched = true;
				bookCore.setUpdateType(LibraryCore.UpdateType.BOOK);

				for (LibraryListener<LibraryCore> listener : listeners) {
					listener.onLoaded(bookCore);
				}
			}
		};
		new Thread(runner).start();
	}

	/**
	 * Same steps for audio books; it sets audioLoaded, which isLibraryReady needs.
	 */
	private void loadAudioBooks() {
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				List<LibraryIssueInfo> list =
						LibraryDatabase.getInstance(activity).getIssues(3, -1, "kind");

				LibraryCore thisCore = new LibraryCore();
				ListLibraryIssue magList = new ListLibraryIssue();
				magList.setList(list);
				magList.makeGroup();
				thisCore.setData(magList);

				synchronized (LibraryManager.this) {
					audioGroups.clear();
					audioIssues.clear();

					audioCore = thisCore.cloneObject();
					((ListLibraryIssue) audioCore.getData()).makeGroup();
					audioIssues = ((ListLibraryIssue) audioCore.getData()).getList();
					audioGroups = ((ListLibraryIssue) audioCore.getData()).getGroupMap();
				}
				audioLoaded = true;

				audioFetched = true;
				audioCore.setUpdateType(LibraryCore.UpdateType.AUDIO);

				for (LibraryListener<LibraryCore> listener : listeners) {
					listener.onLoaded(audioCore);
				}
			}
		};
		new Thread(runner).start();
	}

	/**
	 * Does nothing once every kind has fetched. Otherwise it clears the fetched flags and starts
	 * three threads at once, so the order of the onLoaded calls is not fixed.
	 */
	public void loadAll() {
		LibraryManager test = LibraryManager.getInstance();
		if (!test.isAllLoaded()) {
			magazineFetched = false;
			bookFetched = false;
			audioFetched = false;
			loadMagazines();
			loadBooks();
			loadAudioBooks();
		}
	}

	/**
	 * Empties the lists and group maps but leaves the cores and flags, so the getters and
	 * isAllLoaded still report the last load.
	 */
	public synchronized void clearAll() {
		magazineIssues.clear();
		magazineGroups.clear();
		bookIssues.clear();
		bookGroups.clear();
		audioIssues.clear();
		audioGroups.clear();
	}

	/**
	 * An unknown kind returns null. Every group of the chosen kind is scanned with no early exit,
	 * so if two groups hold the same code, the group visited last wins.
	 */
	public synchronized LibraryIssueInfo findIssue(String code, int kind) {
        Collection<Map<String, LibraryIssueInfo>> groupValues = null;
		if (kind == ContentType.MAGAZINE.getIntValue() || kind == ContentType.NEWSPAPER.getIntValue()) {
			groupValues = magazineGroups.values();
		} else if (kind == ContentType.BOOK.getIntValue() || kind == ContentType.DISNEYBOOK.getIntValue()) {
			groupValues = bookGroups.values();
		} else if (kind == ContentType.AUDIO.getIntValue()) {
			groupValues = audioGroups.values();
		}
		if (groupValues == null) return null;
		LibraryIssueInfo result = null;
		for (Map<String, LibraryIssueInfo> group : groupValues) {
			if (group.get(code) != null) {
				result = group.get(code);
			}
		}
		return result;
	}

	public LibraryCore getAudioCore() {
		return audioCore;
	}

	public LibraryCore getBookCore() {
		return bookCore;
	}

	public LibraryCore getMagazineCore() {
		return magazineCore;
	}

	public boolean isAllLoaded() {
		return bookFetched && magazineFetched && audioFetched;
	}

	/**
	 * Uses the loaded flags, which stay true after the first load, while isAllLoaded uses the
	 * fetched flags that loadAll resets.
	 */
	public boolean isLibraryReady() {
		return bookLoaded && newspaperLoaded && audioLoaded;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Searches all three kinds whatever the content type, matching on the inner issue-code keys.
	 */
	public synchronized boolean containsCode(String code) {
		for (Map<String, LibraryIssueInfo> group : magazineGroups.values()) {
			if (group.containsKey(code)) return true;
		}
		for (Map<String, LibraryIssueInfo> group : bookGroups.values()) {
			if (group.containsKey(code)) return true;
		}
		for (Map<String, LibraryIssueInfo> group : audioGroups.values()) {
			if (group.containsKey(code)) return true;
		}
		return false;
	}

	public interface LibraryListener<RESULT> {
		void onLoaded(RESULT result);
		void onUpdated(RESULT result);
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * The group key is the magazine code for magazines and newspapers, but the issue's own code
	 * for books and audio. Other kinds return unchanged. The database row is deleted only when the
	 * removal empties its group. In a magazine group of two issues, removing the first deletes
	 * nothing from the database; removing the second deletes that issue's row.
	 */
	public synchronized void removeIssue(LibraryIssueInfo issue) {
		final int kind = issue.getKind();
        String groupCode = issue.getMagazineCode();
		List<LibraryIssueInfo> listIssues = null;
		Map<String, Map<String, LibraryIssueInfo>> groupIssues = null;
		if (kind == ContentType.MAGAZINE.getIntValue() || kind == ContentType.NEWSPAPER.getIntValue()) {
			listIssues = magazineIssues;
			groupIssues = magazineGroups;
		} else if (kind == ContentType.BOOK.getIntValue() || kind == ContentType.DISNEYBOOK.getIntValue()) {
			listIssues = bookIssues;
			groupIssues = bookGroups;
			groupCode = issue.getCode();
		} else if (kind == ContentType.AUDIO.getIntValue()) {
			listIssues = audioIssues;
			groupIssues = audioGroups;
			groupCode = issue.getCode();
		}
		if (listIssues == null || groupIssues == null) return;
		listIssues.remove(issue);
		Map<String, LibraryIssueInfo> oldGroup = groupIssues.get(groupCode);
		if (oldGroup != null) {
			LibraryIssueInfo dbIssue = oldGroup.get(issue.getCode());
			oldGroup.remove(issue.getCode());
			if (oldGroup.isEmpty()) {
				groupIssues.remove(groupCode);
				if (dbIssue != null) {
					LibraryDatabase.getInstance(activity).delete(dbIssue);
				}
			}
		}
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * Reloads only when refresh is true, and even then loadAll skips the work if every kind has
	 * already fetched.
	 */
	public void refreshOnLogin(PackageLoader loader, boolean refresh) {
		if (refresh) {
			loadAll();
			NetworkChecker.isNetworkAvailable(activity);
		}
	}

	public void addListener(LibraryListener<LibraryCore> listener) {
		listeners.add(listener);
	}
}
