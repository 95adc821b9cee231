package melnevex.lib.service.ads.log;

/**
 * Body of an ad event log call.
 */
public class AdLogRequest {
}
