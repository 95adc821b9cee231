package melnevex.libv3.util;

/**
 * The loader of the user's content packages that the catalog and library managers are handed
 * (CatalogManager.setPackageLoader, LibraryManager.refreshOnLogin); they keep it and reload with it.
 */
public interface PackageLoader {
}
