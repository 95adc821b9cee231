/*
 * Base for clients tied to one URL, which is fixed at construction and exposed only through a
 * getter.
 */
package melnevex.lib.d0.model;

import java.net.URL;

public abstract class ApiEndpoint {
  private URL url;

  public ApiEndpoint(URL url) {
    this.url = url;
  }

  public URL getUrl() {
    return url;
  }
}
