package melnevex.libv3.playlist;

import melnevex.lib.analytic.AnalyticPage;

/** The search screen as it is reported to analytics (SearchDialogFragment's page). */
public class SearchPage implements AnalyticPage {
}
