/*
 * Jackson-mapped holder for the "packageCountries" string list. The list starts empty, so the
 * getter gives an empty list when the key is absent.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PackageCountries {
 	@JsonProperty("packageCountries")
	private List<String> packageCountries = new ArrayList<>();

	public List<String> getPackageCountries() {
		return packageCountries;
	}

}
