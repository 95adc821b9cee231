package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.core.config.MelnevexConfig;

public class AudioHelper {
    
  /**
   * Asks MelnevexConfig on each call; the version is not cached here.
   */
  private String getAppVersion() {
      return MelnevexConfig.getInstance().getAppVersion();
  }
}
