package melnevex.libv3.ui.reader;

import melnevex.lib.ui.ObViewerMainView;

/**
 * The reader screen for free back issues (opened by FreeBackIssueOpener).
 */
public class FreeBackIssueViewerMainView extends ObViewerMainView {
}
