/*
 * An Apache HttpClient request that always reports DELETE as its method but, being
 * entity-enclosing, can carry a body. The String constructor goes through URI.create, which throws
 * IllegalArgumentException on a malformed URI.
 */
package melnevex.lib.d0.model;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

class DeleteRequest extends HttpEntityEnclosingRequestBase {

  public final static String METHOD_DELETE = "DELETE";

  public DeleteRequest(String uri) {
    super();
    setURI(URI.create(uri));
  }

  public DeleteRequest(URI uri) {
    super();
    setURI(uri);
  }

  public DeleteRequest() { super(); }

  @Override
  public String getMethod(){
    return METHOD_DELETE;
  }
}
