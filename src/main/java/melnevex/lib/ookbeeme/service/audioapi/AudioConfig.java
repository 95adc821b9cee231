/*
 * Holds paging constants and a private accessor that fetches the REST API key from MelnevexConfig.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.core.config.MelnevexConfig;

public class AudioConfig {

  public static final int PAGE_SIZE = 3;
  public static final int START_PAGE = 2;

  private String getSessionKey() {
      return MelnevexConfig.getInstance().getRestApiKey();
  }
}
