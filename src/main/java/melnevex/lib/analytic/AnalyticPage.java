package melnevex.lib.analytic;

/**
 * A screen as it is reported to analytics; dialogs and fragments return theirs from
 * getAnalyticsPage().
 */
public interface AnalyticPage {
}
