package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.util.UrlService;

public class AudioHelper {
    
  /**
   * Asks UrlService on each call; the version is not cached here.
   */
  private String getAppVersion() {
      return UrlService.getAppVersion();
  }
}
