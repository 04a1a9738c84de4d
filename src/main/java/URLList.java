/*
 * An AWT list of found pages. Choosing an item opens the page at the same index in the interface's
 * URLPage vector through the applet context, replacing the current page. A status message is shown
 * while it opens.
 */
import java.awt.Font;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLList extends List implements ItemListener {

	private SearchInterface theSearchInterface;
	private String browserPath;

	public URLList(SearchInterface theSearchInterface) {

		this.theSearchInterface = theSearchInterface;
		setFont(new Font("Helvetica", Font.BOLD, 14));
		setForeground(theSearchInterface.theListForegroundColor);
		setBackground(theSearchInterface.theListBackgroundColor);
	}

	public void itemSelected(ItemEvent e) {
	}

	public void itemStateChanged(ItemEvent e) {

                int theIndex = getSelectedIndex();
		String oldStatus = theSearchInterface.getStatus();
		theSearchInterface.setStatus(theSearchInterface.
			theLanguage.OPENINGURL());
		// Any exception, such as the index not yet being in the vector or a malformed URL, counts
		// as a failed try. After 10 tries about 200 ms apart the failure status is shown, and the
		// old status comes back only on success.
		int  runs = 0;
		boolean hasdone = false;
		while ((runs < 10) && (!hasdone)) {
			try {
				openURL(((URLPage)theSearchInterface.getURLPageVector().
					elementAt(theIndex)).getURL());
				theSearchInterface.setStatus(oldStatus);
				hasdone = true;
			} catch (Exception ex) {
				try {Thread.sleep(200);} catch (InterruptedException ie) {}
				runs++;
			}
		}
		if (!hasdone) {
			theSearchInterface.setStatus(theSearchInterface.theLanguage.OPENURLFAIL());
		}
	}

	private void openURL(String inString) throws MalformedURLException {

		URL theURL = new URL(inString);

		if (theURL != null) {
			theSearchInterface.getAppletContext().
				showDocument(theURL, "_self");
		}
	}
}
