package melnevex.libv3.ui.reader;

import melnevex.lib.ui.ObViewerMainView;

/**
 * The reader screen for issues read free of charge on the freemium plan (opened by FreemiumOpener).
 */
public class FreemiumViewerMainView extends ObViewerMainView {
}
